/*
 * Lazily created singleton that forwards payment requests to the pay component got from
 * ComponentFactory. init must run before pay, because pay does nothing while that component is
 * null.
 */
package com.dordavia.sdk.components;

import com.dordavia.sdk.ComponentFactory;
import com.dordavia.sdk.IPay;
import com.dordavia.sdk.PayParam;
import com.dordavia.sdk.PyzSDK;

public class PyzPay {

    private IPay component;
    private static PyzPay instance ;

    private PyzPay() {

    }

    public static PyzPay getInstance(){
        if(instance == null){
            instance = new PyzPay();
        }
        return instance;
    }

    public void init(){
        component = (IPay)ComponentFactory.getInstance().initComponent(PyzSDK.TYPE_PAY);
    }

    public void pay(PayParam param){
        if(component == null){
            return ;
        }
        component.pay(param);
    }

}

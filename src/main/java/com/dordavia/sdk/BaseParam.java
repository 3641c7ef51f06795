/*
 * Fills a subclass's fields from a JSON string by reflection. For each field the subclass itself
 * declares, a JSON key with the same name is read and passed to a setter named set plus the field
 * name with its first letter capitalized. Only String, int or Integer, and Boolean fields are
 * filled; fields of any other type are skipped.
 */
package com.dordavia.sdk;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class BaseParam {

    public BaseParam(String params)
    {

        // getDeclaredFields on the runtime class returns only that class's own fields, and their
        // order is not guaranteed.
        Field[] fields = this.getClass().getDeclaredFields();
        try
        {
            JSONObject paramObj = new JSONObject(params);
            for(int i = 0;i<fields.length;i++)
            {
                String fieldName = fields[i].getName();
                String fieldType = fields[i].getGenericType().toString();
                if(paramObj.has(fieldName))
                {
                    // Example: field roleId is set through setRoleId.
                    String methodName = "set"+fieldName.substring(0,1).toUpperCase()+fieldName.substring(1);

                    if(fieldType.equals("class java.lang.String"))
                        getClass().getMethod(methodName, String.class).invoke(this,paramObj.getString(fieldName));
                    else if(fieldType.equals("class java.lang.Integer")||fieldType.equals("int"))
                        getClass().getMethod(methodName, int.class).invoke(this,paramObj.getInt(fieldName));
                    else if(fieldType.equals("class java.lang.Boolean"))
                        getClass().getMethod(methodName, Boolean.class).invoke(this,paramObj.getBoolean(fieldName));
                }
            }

        } catch (Exception e)
        {
            // One failure, such as malformed JSON or a missing setter, ends the whole loop; fields
            // already set keep their values and the rest keep their defaults.
            e.printStackTrace();
        }

    }
}

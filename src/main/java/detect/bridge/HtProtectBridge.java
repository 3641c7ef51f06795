/*
 * Wraps a single JNIFactory instance obtained at construction and forwards each call to it with
 * the arguments unchanged. decryptStream is the one exception: it first buffers the whole input
 * stream. No state besides the factory is kept, and the shown code imposes no call order between
 * the methods.
 */
package detect.bridge;

import android.content.Context;

import com.netease.htprotect.HTProtectConfig;
import com.netease.htprotect.callback.HTPCallback;
import com.netease.htprotect.factory.JNIFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class HtProtectBridge {
    private JNIFactory factory;

    /**
     * The factory comes from JNIFactory.OooO00o(), and every method below uses this same object.
     */
    public HtProtectBridge() {
        this.factory = JNIFactory.OooO00o();
    }

    /**
     * Passes all seven arguments straight through and returns the factory's int result.
     */
    public final int runCheck(String config, String path, String data1, String data2, String data3, int flag, String data4) {
        return this.factory.t76euy9fu8bv485zh(config, path, data1, data2, data3, flag, data4);
    }

    /**
     * Reads the input to its end in 1024-byte chunks, passes the collected bytes to the factory,
     * and wraps the returned array in a new stream.
     */
    public final InputStream decryptStream(Context context, InputStream input) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                // read returns -1 at end of stream; a return of 0 also ends the loop here.
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            return new ByteArrayInputStream(this.factory.e3aa07afb863c1kva(out.toByteArray()));
        } catch (Exception e) {
            return input;
        }
    }

    public final String decodeStringById(int id, String text) {
        return this.factory.w3facf96be4b4fd19(id, text);
    }

    public final String decodeStringAt(String text, int index) {
        return this.factory.d8f5300ec791da421(text, index);
    }

    public final void init() {
        this.factory.f190da6241bff18bf();
    }

    public final void startProtection(Context context, String config, HTPCallback callback, HTProtectConfig protectConfig) {
        this.factory.hccd63688a790ca65(context, config, callback, protectConfig);
    }

    public final void configure(boolean flag1, int flag2, int flag3, int flag4, int flag5, int flag6) {
        this.factory.u233ace17d63ca9e(flag1, flag2, flag3, flag4, flag5, flag6);
    }

    public final byte[] loadData(String data) {
        return this.factory.aebd1811194e82d9(data);
    }

    public final byte[] readBlock(String data, int size, boolean flag) {
        return this.factory.r25d273c7ad4065c1(data, size, flag);
    }

    public final byte[] processBlock(byte[] data, int size1, int size2, boolean flag1, int type, boolean flag2) {
        return this.factory.r25d273c7ad4065c3(data, size1, size2, flag1, type, flag2);
    }

    public final String getStringById(int id, String text) {
        return this.factory.d0f149b4da6ec477(id, text);
    }

    public final String getStringAt(String text, int index) {
        return this.factory.r316e12523620efb7(text, index);
    }

    public final String fetchString(String text, int index) {
        return this.factory.e9edd62242ad7aecf(text, index);
    }
}

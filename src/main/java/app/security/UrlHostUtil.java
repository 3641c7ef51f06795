/*
 * Reduces URL strings to bare host names and resolves host names to packed 32-bit address values.
 */
package app.security;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class UrlHostUtil {

    // 从 URL 提取 host（去除协议头、端口、路径和查询参数）
    public static String extractHost(String url) {
        int startIndex = 0;
        int index = url.indexOf("://");

        if (index > 0) {
            startIndex = index + "://".length();
            url = url.substring(startIndex);
        }

        int endIndex = url.indexOf(':');
        if (endIndex >= 0) {
            url = url.substring(0, endIndex);
        }

        endIndex = url.indexOf('/');
        if (endIndex >= 0) {
            url = url.substring(0, endIndex);
        }

        endIndex = url.indexOf('?');
        return endIndex >= 0 ? url.substring(0, endIndex) : url;
    }

    // 将域名解析为 IP 地址，并把前 4 个字节转成 int 值；解析失败返回 -1
    public static int resolveHostToIp(String host) {
        int result = -1;
        try {
            InetAddress address = InetAddress.getByName(host);
            byte[] bytes = address.getAddress();
            result = (bytes[3] & 0xFF) << 24
                    | (bytes[2] & 0xFF) << 16
                    | (bytes[1] & 0xFF) << 8
                    | (bytes[0] & 0xFF);
        } catch (UnknownHostException e) {
            // 解析失败时返回 -1
        }
        return result;
    }
}

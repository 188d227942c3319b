// Stand-in for the sound-wave SDK's DataEncoder. A message is its type number followed by each
// field as hex of its UTF-8 bytes, all comma separated (e.g. "1,<ssid hex>,<pwd hex>");
// voice.decoder.DataDecoder reads it back. Types: 1 Wi-Fi, 2 join channel, 3 text, 5 join friend.
package voice.encoder;

import java.io.UnsupportedEncodingException;

public class DataEncoder {

    public static String encodeSSIDWiFi(String ssid, String pwd) {
        return encode(1, ssid, pwd);
    }

    public static String encodeJoinChannel(String tid, String uid, String checkCode) {
        return encode(2, tid, uid, checkCode);
    }

    public static String encodeString(String text) {
        return encode(3, text);
    }

    public static String encodeJoinFriend(String sn, String uid, String ouid, String nickName) {
        return encode(5, sn, uid, ouid, nickName);
    }

    private static String encode(int type, String... fields) {
        StringBuilder sb = new StringBuilder().append(type);
        try {
            for (String field : fields) {
                sb.append(',');
                // A missing field is sent empty.
                for (byte b : (field == null ? "" : field).getBytes("UTF-8")) {
                    sb.append(Character.forDigit((b >> 4) & 0xf, 16))
                            .append(Character.forDigit(b & 0xf, 16));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}

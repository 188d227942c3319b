// Stand-in for the sound-wave SDK's DataDecoder: reads back the messages of
// voice.encoder.DataEncoder, given as the bytes of the recognized string.
package voice.decoder;

import java.io.UnsupportedEncodingException;

import voice.JoinChannelVO;
import voice.JoinFriendVO;
import voice.SSIDWiFiInfo;

public class DataDecoder {

    /** The type number at the start of the message, or -1 when there is none. */
    public static int decodeInfoType(byte[] data) {
        try {
            return Integer.parseInt(fields(data)[0]);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static String decodeString(int result, byte[] data) {
        return field(data, 1);
    }

    public static SSIDWiFiInfo decodeSSIDWiFi(int result, byte[] data) {
        SSIDWiFiInfo info = new SSIDWiFiInfo();
        info.ssid = field(data, 1);
        info.pwd = field(data, 2);
        return info;
    }

    public static JoinChannelVO decodeJoinChannel(int result, byte[] data) {
        JoinChannelVO info = new JoinChannelVO();
        info.tid = field(data, 1);
        info.uid = field(data, 2);
        info.checkCode = field(data, 3);
        return info;
    }

    public static JoinFriendVO decodeJoinFriend(int result, byte[] data) {
        JoinFriendVO info = new JoinFriendVO();
        info.sn = field(data, 1);
        info.uid = field(data, 2);
        info.ouid = field(data, 3);
        info.nickName = field(data, 4);
        return info;
    }

    private static String[] fields(byte[] data) {
        return new String(data).split(",", -1);
    }

    private static String field(byte[] data, int index) {
        String[] fields = fields(data);
        if (index >= fields.length) {
            return "";
        }
        String hex = fields[index];
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        try {
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}

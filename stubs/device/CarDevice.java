/*
 * Stand-in for the car device's music service, which the app reaches over TCP on the device's
 * WiFi (SocketLogic/SimpleSocket, port 9009). It listens on a loopback address and speaks the app's
 * frames: a 2-byte total length, a 2-byte action, a 4-byte index, then the body (big-endian). It
 * answers the connect check (4016) for the serial "9716" + SN of a device the stand-in server knows,
 * lists (4013) and deletes (4014) that device's songs, answers heartbeats (9998), and keeps the
 * songs uploaded to it (4017 names the song, 4015 frames carry its data, 4021 cancels). Each device
 * starts with the same two songs.
 */
package device;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import server.Accounts;

public class CarDevice {

    public static final int PORT = 9009;
    /** Largest body of one frame: the app reads the frame length as a signed short. */
    private static final int MAX_BODY = 32767 - 8;

    private static CarDevice running;
    private final ServerSocket server;
    /** SN -> the songs on that device {key_id, title, songer, fileSize, extension} */
    private final Map<String, List<JSONObject>> songs = new HashMap<String, List<JSONObject>>();
    /** key_id -> the data uploaded for that song */
    private final Map<Integer, byte[]> files = new HashMap<Integer, byte[]>();
    private int lastId;

    /**
     * Starts the device on host:9009 (once per JVM) and points the app's device address at it. When
     * another run on this machine holds that loopback address, the device takes the next one.
     */
    public static synchronized CarDevice start(String host) throws IOException {
        InetAddress at = InetAddress.getByName(host);
        for (int tries = 1; running == null; tries++) {
            try {
                running = new CarDevice(new ServerSocket(PORT, 50, at));
            } catch (BindException e) {
                if (!at.isLoopbackAddress() || tries == 20) {
                    throw e;
                }
                byte[] next = at.getAddress();
                next[3]++;
                at = InetAddress.getByAddress(next);
            }
        }
        System.setProperty("goloz.device.host", running.server.getInetAddress().getHostAddress());
        return running;
    }

    private CarDevice(ServerSocket server) {
        this.server = server;
        Thread accept = new Thread("car-device") {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket s = CarDevice.this.server.accept();
                        Thread link = new Thread("car-device-link") {
                            @Override
                            public void run() {
                                serve(s);
                            }
                        };
                        link.setDaemon(true);
                        link.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        accept.setDaemon(true);
        accept.start();
    }

    /** Every device back to its two songs. */
    public synchronized CarDevice reset() {
        songs.clear();
        files.clear();
        lastId = 0;
        return this;
    }

    /** The data uploaded for a song. */
    public synchronized byte[] file(int keyId) {
        return files.get(keyId);
    }

    /** The songs on the device with this SN. */
    public synchronized List<JSONObject> songs(String sn) throws Exception {
        List<JSONObject> list = songs.get(sn);
        if (list == null) {
            list = new ArrayList<JSONObject>();
            list.add(song("Morning Drive", "The Commuters", 4200000, ".mp3"));
            list.add(song("Night Road", "Lane Six", 3100000, ".mp3"));
            songs.put(sn, list);
        }
        return list;
    }

    private JSONObject song(String title, String songer, long size, String extension) throws Exception {
        return new JSONObject().put("key_id", ++lastId).put("title", title).put("songer", songer)
                .put("fileSize", size).put("extension", extension);
    }

    /** One link from the app: frames in, answers out, until the app closes it. */
    private void serve(Socket s) {
        String sn = null;
        JSONObject upload = null;
        ByteArrayOutputStream received = null;
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                int length = in.readUnsignedShort();
                short action = in.readShort();
                int index = in.readInt();
                byte[] body = new byte[length - 8];
                in.readFully(body);
                JSONObject json = action == 4016 || action == 4014 || action == 4017
                        ? new JSONObject(new String(body, "UTF-8")) : null;
                switch (action) {
                case 4016: {
                    // the serial is "9716" + SN
                    String serial = json.optString("sn");
                    boolean known = serial.startsWith("9716") && Accounts.get().device(serial.substring(4)) != null;
                    sn = known ? serial.substring(4) : null;
                    JSONObject check = new JSONObject().put("connect", known).put("host_ip", json.optString("ip"))
                            .put("decode", false);
                    send(out, 4016, 0, reply(check));
                    break;
                }
                case 4013:
                    if (sn != null) {
                        JSONArray list = new JSONArray();
                        synchronized (this) {
                            for (JSONObject song : songs(sn)) {
                                list.put(song);
                            }
                        }
                        sendList(out, reply(new JSONObject().put("list", list.toString())));
                    }
                    break;
                case 4014:
                    if (sn != null) {
                        List<String> ids = Arrays.asList(json.optString("ids").split(","));
                        synchronized (this) {
                            for (JSONObject song : new ArrayList<JSONObject>(songs(sn))) {
                                if (ids.contains(String.valueOf(song.getInt("key_id")))) {
                                    songs(sn).remove(song);
                                    files.remove(song.getInt("key_id"));
                                }
                            }
                        }
                        send(out, 4014, 0, reply(new JSONObject().put("ids", json.optString("ids"))));
                    }
                    break;
                case 9998:
                    send(out, 9998, 0, reply(new JSONObject()));
                    break;
                case 4017:
                    if (sn != null) {
                        synchronized (this) {
                            upload = song(json.optString("fileName"), json.optString("songer"),
                                    json.optLong("fileSize"), json.optString("extension"));
                        }
                        received = new ByteArrayOutputStream();
                        send(out, 4017, 0, reply(new JSONObject()));
                    }
                    break;
                case 4015:
                    // a packet of the song's data; index counts the packets sent so far
                    if (upload != null) {
                        received.write(body);
                        if (received.size() < upload.getLong("fileSize")) {
                            send(out, 4015, index, new byte[0]);
                        } else {
                            synchronized (this) {
                                songs(sn).add(upload);
                                files.put(upload.getInt("key_id"), received.toByteArray());
                            }
                            upload = null;
                            send(out, 4015, -1, new byte[0]);
                        }
                    }
                    break;
                case 4021:
                    upload = null;
                    break;
                default:
                    // 4018: the app is leaving; it closes the link itself
                    break;
                }
            }
        } catch (Exception e) {
            // the app closed the link (or sent a frame the device does not understand)
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] reply(JSONObject data) throws Exception {
        return new JSONObject().put("state", true).put("data", data).toString().getBytes("UTF-8");
    }

    /** A list too long for one frame goes in parts: index 2 first, 1 for the middle ones, 0 last. */
    private static void sendList(DataOutputStream out, byte[] body) throws IOException {
        for (int from = 0; ; from += MAX_BODY) {
            int to = Math.min(body.length, from + MAX_BODY);
            send(out, 4013, to == body.length ? 0 : from == 0 ? 2 : 1, Arrays.copyOfRange(body, from, to));
            if (to == body.length) {
                return;
            }
        }
    }

    private static void send(DataOutputStream out, int action, int index, byte[] body) throws IOException {
        out.writeShort(8 + body.length);
        out.writeShort(action);
        out.writeInt(index);
        out.write(body);
        out.flush();
    }
}

// Stand-in for the sound-wave SDK's SSIDWiFiInfo: a decoded Wi-Fi name and password.
package voice;

public class SSIDWiFiInfo {
    public String ssid;
    public String pwd;
}

// Stand-in for the sound-wave SDK's JoinChannelVO: a decoded channel invitation.
package voice;

public class JoinChannelVO {
    public String tid;
    public String uid;
    public String checkCode;
}

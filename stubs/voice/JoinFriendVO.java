// Stand-in for the sound-wave SDK's JoinFriendVO: a decoded friend invitation.
package voice;

public class JoinFriendVO {
    public String sn;
    public String uid;
    public String ouid;
    public String nickName;
}

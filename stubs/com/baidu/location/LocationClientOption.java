// Stand-in for the Baidu location SDK request options. Only the address flag has an effect; mode
// and coordinate types are accepted and dropped, as the host's coordinates are reported as they
// are.
package com.baidu.location;

public class LocationClientOption {
    boolean needAddress;

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}

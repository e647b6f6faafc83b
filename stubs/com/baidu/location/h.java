// Stand-in for the location SDK's listener (com.baidu.location.h, its BDLocationListener).
package com.baidu.location;

public interface h {
    void a(BDLocation location);
}

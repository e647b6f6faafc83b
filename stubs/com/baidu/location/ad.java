// Stand-in for the location SDK's client options (com.baidu.location.ad, its LocationClientOption):
// the stand-in client reads none of them, so the setters keep nothing.
package com.baidu.location;

public class ad {

    public void a(String coorType) {
    }

    public void a(af mode) {
    }

    public void b(String prodName) {
    }

    public void a(int scanSpan) {
    }
}

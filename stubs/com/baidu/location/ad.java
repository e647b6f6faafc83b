// Stand-in for the location SDK's client options (com.baidu.location.ad, its LocationClientOption):
// plain setters that store the values.
package com.baidu.location;

public class ad {

    String coorType;
    af mode;
    String prodName;
    int scanSpan;

    public void a(String coorType) {
        this.coorType = coorType;
    }

    public void a(af mode) {
        this.mode = mode;
    }

    public void b(String prodName) {
        this.prodName = prodName;
    }

    public void a(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}

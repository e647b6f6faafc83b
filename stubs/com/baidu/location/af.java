// Stand-in for the location SDK's accuracy mode (com.baidu.location.af, its LocationMode).
package com.baidu.location;

public enum af {
    Hight_Accuracy
}

// Stand-in for the Tencent GDT SDK: an ad error.
package com.qq.e.comm.util

class AdError(val errorCode: Int, val errorMsg: String?)

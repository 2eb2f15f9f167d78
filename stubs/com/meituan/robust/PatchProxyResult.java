// Stand-in for the Robust hot-fix runtime: whether a patch handled a call, and its result.
package com.meituan.robust;

public class PatchProxyResult {
    public boolean isSupported = false;
    public Object result;
}

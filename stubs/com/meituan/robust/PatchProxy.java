// Stand-in for the Robust hot-fix runtime: hands a patched method's call to its patch. No patch is
// ever installed here (the redirect fields stay null), so every call runs the app's own code.
package com.meituan.robust;

public final class PatchProxy {
    private PatchProxy() {
    }

    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodNumber, Class[] paramsTypes, Class returnType) {
        PatchProxyResult result = new PatchProxyResult();
        String method = String.valueOf(methodNumber);
        if (redirect != null && redirect.isSupported(method, args)) {
            result.isSupported = true;
            result.result = redirect.accessDispatch(method, args);
        }
        return result;
    }
}

package com.sylarix.EInsurance;

import org.objectweb.asm.tree.MethodNode;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.MutableClass;

/**
 * Robolectric's class instrumentation (taken as a plugin through
 * META-INF/services/org.robolectric.internal.bytecode.ClassInstrumentor), except for the constructors of
 * the WeChat opensdk: ProGuard has them push field values before the super() call, which Robolectric's
 * constructor rewrite cuts off (VerifyError "Operand stack underflow" in WXAPIFactory.createWXAPI, new
 * PayResp(Bundle) ...). Those keep their bodies and only get the call to $$robo$init.
 */
public class WechatSdkInstrumentor extends ClassInstrumentor {
    @Override
    protected void instrumentConstructor(MutableClass mutableClass, MethodNode method) {
        if (mutableClass.getName().startsWith("com.tencent.mm.opensdk.")) {
            addCallToRoboInit(mutableClass, method);
        } else {
            super.instrumentConstructor(mutableClass, method);
        }
    }
}

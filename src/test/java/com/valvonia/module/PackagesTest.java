/*
 * Starts the example host and checks that its packages register all the named native modules and
 * five view managers, and that one module call resolves through the host's output.
 */
package com.valvonia.module;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PackagesTest {

    @Test
    public void bothPackagesRegisterEveryJobAndDispatchACall() {
        ExampleHost host = ExampleHost.start();
        // Only containment is checked, so modules beyond these may also be registered.
        assertTrue(host.modules.keySet().containsAll(Arrays.asList("BesTVFramework", "Intent",
                "LauncherModule", "Pinyou", "QosProxy", "RNVoiceModule", "AuthenProxy", "ConfigProxy",
                "DataCacheUtilsProxy", "DataProxy", "ForwardProxy", "ResProxy", "SysPropertiesProxy",
                "UtilsProxy", "ReactInvokeModule", "ReactMultiScreenModule", "ScreenSaver",
                "LifeCycleModule", "UpgradeProxy")));
        // Order counts here, not just membership, so the managers map must iterate in this order.
        assertEquals(Arrays.asList("CustomVideoView", "DirectionalViewPager", "RNRecyclerView",
                "RNRecyclerItemView", "BesTVImageView"), Arrays.asList(host.managers.keySet().toArray()));
        List<String> out = host.run("{\"call\":\"UtilsProxy.encryptMD5\",\"args\":[\"abc\"]}");
        // The resolved data is the well-known MD5 digest of "abc", as lowercase hex.
        assertEquals(Arrays.asList("UtilsProxy.encryptMD5 resolve {\"data\":\"900150983cd24fb0d6963f7d28e17f72\"}"), out);
    }
}

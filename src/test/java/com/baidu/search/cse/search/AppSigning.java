/*
 * Test helper that makes the Robolectric application look like a signed, installed app. It reads a
 * DER certificate from the test classpath and sets it as the only signature of the app's own
 * package.
 */
package com.baidu.search.cse.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import java.io.InputStream;

import org.robolectric.RuntimeEnvironment;

/**
 * 描述：测试用：给应用装上签名证书（src/test/resources/app-cert.der），如同已安装的应用
 * */
public class AppSigning {
	public static Application signedApp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		InputStream in = AppSigning.class.getResourceAsStream("/app-cert.der");
		byte[] cert = in.readAllBytes();
		in.close();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		// This replaces the signature array on the PackageInfo that the shadow package manager
		// keeps for this package, so later lookups of this package see this one certificate.
		info.signatures = new Signature[] { new Signature(cert) };
		return app;
	}
}

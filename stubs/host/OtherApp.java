// Stand-in for the system's package installer: puts another program (the points app, the companion
// app) on the device with a data folder, so that this app reaches its preferences as on a device.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import java.nio.file.Files;
import org.robolectric.RuntimeEnvironment;

public final class OtherApp
{
	/** Installs packageName and returns its own context. */
	public static Context install(String packageName) throws Exception
	{
		// The record has no activities, services or receivers, unlike an installed app, whose
		// manifest declares them.
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Other apps' world-readable preferences are allowed only below targetSdkVersion 24.
		info.applicationInfo.targetSdkVersion = 23;
		info.applicationInfo.dataDir = Files.createTempDirectory(packageName).toString();
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).installPackage(info);
		return app.createPackageContext(packageName, 0);
	}
}

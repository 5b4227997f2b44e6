package com.example.zerocloud.testing;

import static org.junit.Assert.assertEquals;

import com.example.zerocloud.application.UILApplication;
import com.example.zerocloud.prot.entity.ServerInfo;
import com.example.zerocloud.prot.model.FileEntry2;
import com.example.zerocloud.prot.result.ResultCode;
import com.example.zerocloud.prot.upload.ProtocolClient;
import com.example.zerocloud.prot.upload.UploadTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Seeds the server through a second session object of the app's own, for tests whose job starts with data there. */
public final class SessionSeed {

	private SessionSeed() {
	}

	/** Uploads a file of that many zero bytes to the drive's root, over these clouds or else the account's selected ones. */
	public static void driveFile(String account, String password, String name, int bytes, long... clouds)
			throws Exception {
		driveFile(account, password, name, new byte[bytes], clouds);
	}

	/** Uploads a file of this content to the drive's root, as above. */
	public static void driveFile(String account, String password, String name, byte[] content, long... clouds)
			throws Exception {
		ProtocolClient seed = new ProtocolClient();
		assertEquals(ResultCode.SUCCESS, seed.login(account, password, "", "seed", false));
		if (clouds.length > 0) {
			List<ServerInfo> on = new ArrayList<>();
			for (ServerInfo s : seed.getServers())
				for (long id : clouds)
					if (s.id == id)
						on.add(s);
			assertEquals(ResultCode.SUCCESS, seed.selectServers(on));
		}
		FileEntry2 root = new FileEntry2(seed);
		assertEquals(ResultCode.SUCCESS, root.load("WP"));
		File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(local.toPath(), content);
		// the upload reaches the data servers through the app's session, so the seed stands there meanwhile
		UILApplication app = UILApplication.getInstance();
		ProtocolClient appSession = app.sessionConfig;
		app.sessionConfig = seed;
		UploadTask up = seed.getTransferManager().startUpload("WP", local.getPath(), root, null,
				seed.getFileParts(), false, false);
		up.await();
		app.sessionConfig = appSession;
		assertEquals(ResultCode.SUCCESS, up.result);
		local.delete();
		seed.logout();
	}
}

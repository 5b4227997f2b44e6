// Stand-in cloud server (stubs/server): the main server's account commands — sessions and login,
// registration, passwords, profile and avatar, certificate, phone/e-mail bindings (codes go to the
// log instead of SMS/e-mail), QR login, version, package/trial, storage-server list and choice,
// space, offers (never paid), invitations, and the user key of the key server.
package com.example.zerocloud.server;

import java.util.ArrayList;
import java.util.List;

import com.example.zerocloud.server.CloudServer.Req;
import com.example.zerocloud.server.Codes.Result;
import com.example.zerocloud.server.Store.Account;
import com.example.zerocloud.server.Store.Invite;
import com.example.zerocloud.server.Store.QrLogin;
import com.example.zerocloud.server.Store.Session;
import com.example.zerocloud.server.Store.Storage;
import com.example.zerocloud.server.Wire.Fail;

final class AccountCommands {
	private final CloudServer server;
	private final Store st;

	AccountCommands(CloudServer server) {
		this.server = server;
		this.st = server.store;
	}

	// ---------------- session ----------------

	/** INIT_SESSION: a new anonymous token and the server time. */
	void initSession(Req q) {
		Session s = server.newSession();
		q.out.bytes(s.token).i64(st.now());
	}

	/** CHECK_ACCOUNT: a new token bound to the account (anonymous until LOGIN). */
	void checkAccount(Req q) throws Fail {
		Account a = st.findAccount(q.in.s8());
		if (a == null)
			throw new Fail(Result.NOT_FOUND);
		if (a.locked)
			throw new Fail(Result.AUTH_FAILED);
		Session s = server.newSession();
		s.bound = a;
		q.out.bytes(s.token).u16(1);
	}

	/** LOGIN under SHA-256(token || password): the token becomes the logged-in session. */
	void login(Req q) throws Fail {
		Session s = q.session;
		Account a = s.bound;
		String user, password, device;
		boolean force;
		try {
			user = q.in.s8();
			q.in.s8(); // nonce
			q.in.u8();
			device = q.in.s8();
			password = q.in.s8();
			force = q.in.u8() != 0; // keep session: the user chose to log in anyway
		} catch (Fail f) {
			throw new Fail(Result.AUTH_FAILED); // the body did not decrypt under this password
		}
		if (st.findAccount(user) != a || !a.password.equals(password))
			throw new Fail(Result.AUTH_FAILED);
		if (a.locked)
			throw new Fail(Result.AUTH_FAILED);
		// a live login of the account on another (named) device: refused, or put offline when forced
		for (Session other : st.sessions.values())
			if (other != s && other.loggedIn && !other.forcedOffline && other.bound == a && !device.isEmpty()
					&& !other.device.isEmpty() && !other.device.equals(device)
					&& st.now() - other.lastActive <= st.idleLimit) {
				if (!force)
					throw new Fail(Result.ALREADY_LOGGED_IN);
				other.forcedOffline = true;
			}
		s.loggedIn = true;
		s.key = q.key;
		s.device = device;
		q.account = a;
		byte[] authKey = new byte[16];
		server.random.nextBytes(authKey);
		q.out.i64(st.now()).u8(authKey.length).bytes(authKey).s8(a.nickname).i64(a.expiry()).u8(1)
				.u8(a.verified ? 1 : 0).s8("");
	}

	void logout(Req q) {
		st.sessions.remove(Wire.hex(q.session.token));
	}

	/** GET_SESSION_INFO: the user record. */
	void sessionInfo(Req q) {
		Account a = q.account;
		q.out.i64(a.id).s8(a.account).s8(a.nickname).s8(a.email).s8(a.bindPhone).u8(a.status).u8(a.userType)
				.u8(a.displayFlag).i64(a.expiry()).u8(a.verified ? 1 : 0).u8(a.secondPwd.isEmpty() ? 0 : 1)
				.s8(a.bindPhone).s8(a.bindEmail).s8(Long.toString(a.id)).u8(a.canSend ? 1 : 0).i64(st.used(a, 0))
				.i64(a.totalSpace);
	}

	// ---------------- registration and passwords ----------------

	void requestVerCode(Req q) throws Fail {
		String target = q.in.s8();
		if (target.isEmpty())
			throw new Fail(Result.FAILED);
		server.sendCode(target);
	}

	/**
	 * REGISTER: the code must be the one last sent to the account; an activation code names the
	 * inviter as CHECK_ACCOUNT does (account name, phone, e-mail or user id).
	 */
	void register(Req q) throws Fail {
		String account = q.in.s8(), code = q.in.s8(), password = q.in.s8(), hint = q.in.s8(), email = q.in.s8(),
				activation = q.in.s8();
		if (account.isEmpty() || password.isEmpty())
			throw new Fail(Result.FAILED);
		if (st.findAccount(account) != null)
			throw new Fail(Result.REGISTER_FORBIDDEN);
		server.checkCode(account, code);
		Account inviter = null;
		if (!activation.isEmpty()) {
			inviter = st.findAccount(activation);
			if (inviter == null)
				throw new Fail(Result.NOT_ACTIVATED); // the registration screen's answer to a bad activation code
		}
		Account a = st.newAccount(account, password);
		a.hint = hint;
		a.email = email;
		if (inviter != null) {
			inviter.invited.add(new Invite(a.id, a.displayName(), st.now(), st.inviteBonus));
			inviter.totalSpace = Math.min(st.largestTotalSpace, inviter.totalSpace + st.inviteBonus);
		}
		q.out.i64(a.id).s8(a.account);
	}

	/** CHANGE_PASSWORD: the old one must match, unless CERT_TOKEN proved the certificate on this token. */
	void changePassword(Req q) throws Fail {
		Session s = q.session;
		Account a = s.bound;
		String old = q.in.s8(), fresh = q.in.s8(), hint = q.in.s8();
		if (!s.certVerified && !old.equals(a.password))
			throw new Fail(Result.NAME_PASSWORD_ERROR);
		if (fresh.isEmpty())
			throw new Fail(Result.FAILED);
		a.password = fresh;
		a.hint = hint;
		s.certVerified = false;
	}

	/**
	 * CERT_TOKEN (password reset by certificate), under CipherKey(encoded second password): the
	 * certificate must be the one saved; the reply is that certificate, still encrypted by the client.
	 */
	void certToken(Req q) throws Fail {
		Account a = q.session.bound;
		byte[] cert;
		String encoded;
		try {
			cert = q.in.b16();
			encoded = q.in.s8();
		} catch (Fail f) {
			throw new Fail(Result.NAME_PASSWORD_ERROR);
		}
		if (!encoded.equals(a.secondPwd))
			throw new Fail(Result.NAME_PASSWORD_ERROR);
		if (a.certificate == null || !java.util.Arrays.equals(cert, a.certificate))
			throw new Fail(Result.NOT_FOUND);
		q.session.certVerified = true;
		q.session.key = q.key;
		q.out.u16(2 + a.certificate.length).u16(a.certificateLength).bytes(a.certificate);
	}

	void saveCertificate(Req q) throws Fail {
		int total = q.in.i32();
		int plainLength = q.in.i32();
		byte[] cert = q.in.bytes(total - 4);
		q.account.certificate = cert;
		q.account.certificateLength = plainLength;
		q.out.b16(cert);
	}

	void checkSecondPwd(Req q) throws Fail {
		String encoded = q.in.s8();
		if (q.account.secondPwd.isEmpty() || !encoded.equals(q.account.secondPwd))
			throw new Fail(Result.NAME_PASSWORD_ERROR);
	}

	void setSecondPwd(Req q) throws Fail {
		String old = q.in.s8(), fresh = q.in.s8();
		Account a = q.account;
		if (!a.secondPwd.isEmpty() && !old.equals(a.secondPwd))
			throw new Fail(Result.NAME_PASSWORD_ERROR);
		if (fresh.isEmpty())
			throw new Fail(Result.FAILED);
		a.secondPwd = fresh;
	}

	/** FIND_HINT: mode 0 mails the hint to the bound e-mail (the log) and names it; mode 1 gives the hint. */
	void findHint(Req q) throws Fail {
		int mode = q.in.u8();
		Account a = st.accounts.get(q.in.i64());
		if (a == null)
			throw new Fail(Result.NOT_FOUND);
		if (mode == 0) {
			if (a.bindEmail.isEmpty())
				throw new Fail(Result.NOT_FOUND);
			server.log("password hint of " + a.id + " mailed to " + a.bindEmail + ": " + a.hint);
			q.out.i64(a.id).s16(a.bindEmail);
		} else {
			q.out.i64(a.id).s16(a.hint);
		}
	}

	// ---------------- profile ----------------

	void version(Req q) throws Fail {
		int[] v = st.versions.get(q.in.u8());
		if (v == null)
			throw new Fail(Result.NOT_FOUND);
		q.out.u16(v[0]).u16(v[1]).u16(v[2]);
	}

	void profile(Req q) throws Fail {
		Account a = st.accounts.get(q.in.i64());
		if (a == null)
			throw new Fail(Result.NOT_FOUND);
		q.out.s8(a.nickname).s8(a.email).u8(a.gender).u8(a.age).s8(a.signature);
	}

	void updateProfile(Req q) throws Fail {
		Account a = q.account;
		String nickname = q.in.s8(), signature = q.in.s8();
		int gender = q.in.u8(), age = q.in.u8();
		String email = q.in.s8();
		a.nickname = nickname;
		a.signature = signature;
		a.gender = gender;
		a.age = age;
		a.email = email;
	}

	void uploadPhoto(Req q) throws Fail {
		long n = q.in.i64();
		q.account.avatar = q.in.bytes((int) n);
		q.account.avatarTime = st.now();
	}

	/**
	 * GET_AVATAR: the one picture kept serves every ImageSize; a user with none gets no body, which
	 * leaves KeyedBlobPacket.data null, so the app keeps its default head.
	 */
	void avatar(Req q) throws Fail {
		Account a = st.accounts.get(q.in.i64());
		q.in.u8();
		if (a == null)
			throw new Fail(Result.NOT_FOUND);
		if (a.avatar != null)
			q.out.b32(a.avatar);
	}

	void avatarTime(Req q) throws Fail {
		Account a = st.accounts.get(q.in.i64());
		if (a == null)
			throw new Fail(Result.NOT_FOUND);
		q.out.i32(a.avatarTime / 1000);
	}

	void uploadLog(Req q) throws Fail {
		byte[] log = q.in.b32();
		q.account.logs.add(log);
		server.log("crash log from " + q.account.id + ": " + log.length + " bytes");
	}

	// ---------------- phone and e-mail ----------------

	/** SEND_EMAIL_CODE: a code to the new address and, when one is bound, one to the old address. */
	void sendEmailCode(Req q) throws Fail {
		String email = q.in.s8();
		if (email.isEmpty())
			throw new Fail(Result.FAILED);
		Account a = q.account;
		a.pendingEmail = email;
		server.sendCode(email);
		if (!a.bindEmail.isEmpty())
			server.sendCode(a.bindEmail);
	}

	void bindEmail(Req q) throws Fail {
		String oldCode = q.in.s8(), newCode = q.in.s8();
		Account a = q.account;
		if (a.pendingEmail == null)
			throw new Fail(Result.FAILED);
		if (!a.bindEmail.isEmpty())
			server.checkCode(a.bindEmail, oldCode);
		server.checkCode(a.pendingEmail, newCode);
		// the bound e-mail is the account's e-mail, which the app shows as the old one next time
		a.email = a.bindEmail = a.pendingEmail;
		a.pendingEmail = null;
	}

	void sendPhoneCode(Req q) throws Fail {
		String phone = q.in.s8();
		if (phone.isEmpty())
			throw new Fail(Result.FAILED);
		q.account.pendingPhone = phone;
		server.sendCode(phone);
	}

	void sendOldPhoneCode(Req q) throws Fail {
		if (q.account.bindPhone.isEmpty())
			throw new Fail(Result.FAILED);
		server.sendCode(q.account.bindPhone);
	}

	/** CHECK_OLD_PHONE_CODE: the code sent to the bound phone lets VERIFY_NEW_PHONE replace it. */
	void checkOldPhoneCode(Req q) throws Fail {
		String code = q.in.s8();
		Account a = q.account;
		server.checkCode(a.bindPhone, code);
		a.oldPhoneChecked = true;
	}

	/** VERIFY_NEW_PHONE: binds the phone of SEND_PHONE_CODE; a bound one only after CHECK_OLD_PHONE_CODE. */
	void verifyNewPhone(Req q) throws Fail {
		String code = q.in.s8();
		Account a = q.account;
		if (a.pendingPhone == null || !a.bindPhone.isEmpty() && !a.oldPhoneChecked)
			throw new Fail(Result.FAILED);
		server.checkCode(a.pendingPhone, code);
		a.bindPhone = a.pendingPhone;
		a.pendingPhone = null;
		a.oldPhoneChecked = false;
	}

	// ---------------- QR login (the other device is a test's QrLogin) ----------------

	QrLogin qr(byte[] key) throws Fail {
		QrLogin l = st.qrLogins.get(Wire.hex(key));
		if (l == null)
			throw new Fail(Result.NOT_FOUND);
		if (st.now() - l.created > st.qrLifetime)
			throw new Fail(Result.QRCODE_TIMEOUT);
		if (l.action >= 0)
			throw new Fail(Result.ALREADY_PROCESSED);
		return l;
	}

	void qrLoginInfo(Req q) throws Fail {
		QrLogin l = qr(q.in.b16());
		q.out.s8(l.label).u8(l.stay ? 1 : 0);
	}

	void qrLoginDecision(Req q) throws Fail {
		QrLogin l = qr(q.in.b16());
		int action = q.in.u8();
		int payloadLength = q.in.i32();
		byte[] signature = q.in.b16(), payload = q.in.b16();
		l.action = action;
		l.payloadLength = payloadLength;
		l.signature = signature;
		l.payload = payload;
		l.decidedBy = q.account.id;
	}

	// ---------------- storage servers, space, package ----------------

	/** GET_SERVER_LIST: a hidden cloud (a private one, found by its id) only once the user has chosen it. */
	void serverList(Req q) {
		List<Storage> list = new ArrayList<>();
		for (Storage s : st.storages.values())
			if (!s.hidden || q.account.selected.contains(s.id))
				list.add(s);
		q.out.u16(list.size());
		for (Storage s : list)
			server(q, s);
	}

	/** FIND_SERVER: a cloud by its id, hidden or not. */
	void findServer(Req q) throws Fail {
		long id = q.in.i64();
		Storage s = id == (int) id ? st.storages.get((int) id) : null;
		if (s == null)
			throw new Fail(Result.NOT_FOUND);
		server(q, s);
	}

	private void server(Req q, Storage s) {
		int flags = (s.authorized ? 1 : 0) | (s.status != 0 ? 2 : 0) | (s.hidden ? 4 : 0) | (s.isPublic ? 8 : 0) | 16
				| (q.account.selected.contains(s.id) ? 32 : 0);
		q.out.i64(s.id).s8(s.name).u8(s.level).i64(s.space).u8(s.status).u8(flags).i64(s.priority).u8(1)
				.s8(CloudServer.HOST).u16(s.port);
	}

	void serverStatus(Req q) {
		q.out.u16(st.storages.size());
		for (Storage s : st.storages.values())
			q.out.i64(s.id).u8(s.status);
	}

	void selectServers(Req q) throws Fail {
		int n = q.in.u16();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			long id = q.in.i64();
			if (!st.storages.containsKey((int) id) || id != (int) id)
				throw new Fail(Result.NOT_FOUND);
			if (!ids.contains((int) id))
				ids.add((int) id);
		}
		if (ids.isEmpty())
			throw new Fail(Result.FAILED);
		q.account.selected.clear();
		q.account.selected.addAll(ids);
	}

	/**
	 * GET_TOTALS: what the user's group files hold, as used and total alike (they take none of the
	 * user's own space, GET_USED_SPACE), then per storage server that Settings labels (those that
	 * GET_SERVER_LIST shows unhidden, in its order) what the user keeps there and its size.
	 */
	void totals(Req q) {
		Account a = q.account;
		long group = 0;
		for (Store.Part p : st.parts.values())
			if (p.live && p.groupId != 0 && p.owner == a.id)
				group += p.size;
		List<Storage> shown = new ArrayList<>();
		for (Storage s : st.storages.values())
			if (!s.hidden)
				shown.add(s);
		q.out.i64(group).i64(group).u16(shown.size());
		for (Storage s : shown)
			q.out.i64(s.id).i64(st.used(a, s.id)).i64(s.space);
	}

	/** GET_PACKAGE: type, seconds left (from the server's clock), start. */
	void packageInfo(Req q) {
		Account a = q.account;
		long left = a.packageType == 0 ? 0 : (a.expiry() - st.now()) / 1000;
		left = Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, left));
		q.out.u8(a.packageType).i32(left).i64(a.packageStart);
	}

	/** GET_SPACE_RANGE: what inviting earns (AddSpaceActivity): the most it brings the total to, the bonus per friend, the total now. */
	void spaceRange(Req q) {
		q.out.i64(st.largestTotalSpace).i64(st.inviteBonus).i64(q.account.totalSpace);
	}

	void usedSpace(Req q) {
		q.out.i64(st.used(q.account, 0)).i64(q.account.totalSpace);
	}

	void offers(Req q) {
		q.out.u16(st.offers.size());
		for (long[] o : st.offers)
			q.out.i64(o[0]).i32(o[1]).u8((int) o[2]);
	}

	void findRegion(Req q) throws Fail {
		String keyword = q.in.s8();
		List<String> hits = new ArrayList<>();
		for (String r : st.regions)
			if (r.contains(keyword))
				hits.add(r);
		q.out.u16(hits.size());
		for (String r : hits)
			q.out.s8(r);
	}

	void invited(Req q) {
		List<Invite> list = q.account.invited;
		q.out.u16(list.size());
		for (int i = 0; i < list.size(); i++) {
			Invite v = list.get(i);
			q.out.i64(i + 1).i64(v.userId).s8(v.name).i64(v.time).i64(v.space);
		}
	}

	// ---------------- key server: the user's wrapped file key ----------------

	void createUserKey(Req q) throws Fail {
		byte[] key = q.in.b16();
		if (q.in.i64() != q.account.id)
			throw new Fail(Result.FAILED);
		q.account.userKey = key;
	}

	void getUserKey(Req q) throws Fail {
		if (q.in.i64() != q.account.id || q.account.userKey == null)
			throw new Fail(Result.NOT_FOUND);
		q.out.b16(q.account.userKey);
	}
}

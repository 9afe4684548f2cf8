/*
 * Stand-in for the any123 back end's data store: accounts and their tokens, the SMS gateway,
 * schools and teachers, the product catalogue, billing (purchases), questions and answers,
 * comments with ratings, and the file store's files. All of it is held in memory; StubSeed
 * fills it. The public methods marked "for tests" are the stand-in's own calls: record a
 * purchase, a teacher answering a question, the last SMS code sent to a mobile.
 *
 * AnyException codes used by the stand-in:
 *   401 missing, unknown, expired or logged-out token (the app logs in again)
 *   403 acting for another account, or a file that isn't the caller's
 *   404 unknown user, question or file;  400 a request that lacks what it needs
 *   1001 wrong credential at login;  1002 wrong old password
 *   601 mobile held by another account;  -300 too many activation requests in 24 hours
 *   2002 unknown product, or one whose quizzes the caller may not have (not bought or expired)
 *   2101 a second comment by the same account on the same owner;  2201 no questions left
 *   500 the account's profile can't be read (failUserFetch)
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import selverel.any123.api.comment.Comment;
import selverel.any123.api.coursesContent.Quiz;
import selverel.any123.api.fs.File;
import selverel.any123.api.identity.Credential;
import selverel.any123.api.identity.CredentialType;
import selverel.any123.api.question.Answer;
import selverel.any123.api.question.Knowledge;
import selverel.any123.api.question.Question;
import selverel.any123.api.question.QuestionStatus;
import selverel.any123.api.standard.Gender;
import selverel.any123.api.standard.Grade;
import selverel.any123.api.standard.Subject;
import selverel.any123.api.type.AnyException;

public class StubState {
	public static final String STUDENT_MOBILE = StubSeed.STUDENT_MOBILE;
	public static final String STUDENT_PASSWORD = StubSeed.STUDENT_PASSWORD;
	public static final String EMAIL_STUDENT = StubSeed.EMAIL_STUDENT;
	public static final String BIZ_PACK_COVER = "PRODUCT_PACK_COVER";
	public static final String BIZ_COVER = "PRODUCT_COVER";
	public static final String BIZ_VIDEO = "PRODUCT_VIDEO";
	static final int MAX_ACTIVATIONS_PER_DAY = 5;
	static final long DAY = 24L * 3600 * 1000;

	static class Account {
		long id;
		String nickName, realName, school, password;
		Grade grade = Grade.G00;
		Gender gender = Gender.NONE;
		boolean teacher;
		String teacherTitle;
		long questionsLeft;
		final List<Long> activationTimes = new ArrayList<>();
	}

	static class Session { long uid, expiresAt; }

	static class Activation { long uid, expiresAt; String mobile, code; }

	static class Pack { long id, createTime; Subject subject; String name; long coverId; final List<Long> products = new ArrayList<>(); }

	static class Product {
		long id, createTime, coverId, videoId, packId;
		int durationSec;
		String name, description;
		boolean online = true;
		List<Long> teachers = new ArrayList<>();
		final List<Quiz> quizzes = new ArrayList<>();
	}

	static class StoredFile { long id, ownerUid, productId; String bizKey, name; byte[] bytes; }

	static class Estimate { long id; Comment comment; int score; }

	public long studentId, otherStudentId, teacherId, quizProductId, oneQuizProductId, mathPackId;

	final Map<Long, Account> accounts = new LinkedHashMap<>();
	final List<Credential> credentials = new ArrayList<>();
	final Map<String, Session> sessions = new HashMap<>();
	final Map<Long, Activation> activations = new HashMap<>();
	final Map<String, String> smsSent = new HashMap<>();
	final List<String> schools = new ArrayList<>();
	final Map<Long, Pack> packs = new LinkedHashMap<>();
	final Map<Long, Product> products = new LinkedHashMap<>();
	final Map<Long, Map<Long, Long>> purchases = new HashMap<>();
	final Map<Long, StoredFile> files = new HashMap<>();
	final Map<Long, Question> questions = new LinkedHashMap<>();
	final Map<String, Long> knowledgeIds = new LinkedHashMap<>();
	final List<Estimate> estimates = new ArrayList<>();
	final SecureRandom random = new SecureRandom();
	private long seq = 100;
	private final ThreadLocal<String> token = new ThreadLocal<>();

	public StubState() {
		StubSeed.seed(this);
	}

	synchronized long nextId() {
		return ++seq;
	}

	static AnyException error(int code, String message) {
		return new AnyException().setCode(code).setMessage(message);
	}

	/** The token of the request being served on this thread (from the any123_ut cookie). */
	void setToken(String t) {
		token.set(t);
	}

	/** Account of a live token, or null. */
	Account accountOf(String t) {
		Session s = t == null ? null : sessions.get(t);
		if (s == null)
			return null;
		if (s.expiresAt < System.currentTimeMillis()) {
			sessions.remove(t);
			return null;
		}
		return accounts.get(s.uid);
	}

	/** The caller of the request being served; refused with 401 without a live token. */
	Account caller() throws AnyException {
		Account a = accountOf(token.get());
		if (a == null)
			throw error(401, "not logged in or token expired");
		return a;
	}

	Credential credential(CredentialType type, String name) {
		for (Credential c : credentials)
			if (c.getType() == type && c.getName().equalsIgnoreCase(name))
				return c;
		return null;
	}

	Credential addCredential(long uid, CredentialType type, String name) {
		Credential c = new Credential().setId(nextId()).setUid(uid).setType(type).setName(name);
		credentials.add(c);
		return c;
	}

	Account addAccount(String nick, String real, String password, Grade grade, Gender gender, String school) {
		Account a = new Account();
		a.id = nextId();
		a.nickName = nick;
		a.realName = real;
		a.password = password;
		a.grade = grade;
		a.gender = gender;
		a.school = school;
		a.questionsLeft = 5;
		accounts.put(a.id, a);
		return a;
	}

	StoredFile addFile(String bizKey, String name, byte[] bytes, long ownerUid) {
		StoredFile f = new StoredFile();
		f.id = nextId();
		f.bizKey = bizKey;
		f.name = name;
		f.bytes = bytes;
		f.ownerUid = ownerUid;
		files.put(f.id, f);
		return f;
	}

	File fileRef(StoredFile f) {
		return new File().setId(f.id).setBizKey(f.bizKey).setName(f.name);
	}

	/** Expiry of the account's purchase of the product, or null when never bought. */
	synchronized Long expiry(long uid, long productId) {
		Map<Long, Long> m = purchases.get(uid);
		return m == null ? null : m.get(productId);
	}

	synchronized boolean hasValidPurchase(long uid, long productId) {
		Long e = expiry(uid, productId);
		return e != null && e > System.currentTimeMillis();
	}

	/** Stores a new OPEN question of the account (the service checks the allowance). */
	Question addQuestion(Account by, Subject subject, Grade grade, String title, String content, List<File> attachments) {
		long now = System.currentTimeMillis();
		Question q = new Question().setId(nextId()).setSubject(subject).setGrade(grade).setTitle(title)
				.setContent(content).setQuestioner(by.id).setCreator(by.id).setStatus(QuestionStatus.OPEN)
				.setCreateAt(now).setUpdateAt(now).setAttributes(new HashMap<String, String>())
				.setAttachments(attachments == null ? new ArrayList<File>() : new ArrayList<>(attachments))
				.setComments(new ArrayList<Comment>()).setKnowledges(new ArrayList<Knowledge>())
				.setAnswers(new ArrayList<Answer>());
		questions.put(q.getId(), q);
		return q;
	}

	// ---- the stand-in's own calls, for tests (and the seed) ----

	/** For tests: the billing side records that the account bought the product until expiresAt (ms). */
	public synchronized void recordPurchase(long uid, long productId, long expiresAt) {
		if (!accounts.containsKey(uid) || !products.containsKey(productId))
			throw new IllegalArgumentException("unknown account or product");
		purchases.computeIfAbsent(uid, k -> new HashMap<Long, Long>()).put(productId, expiresAt);
	}

	/**
	 * For tests: a teacher answers a question. Adds an Answer (with an optional attachment already
	 * in the file store), sets RESOLVED, answerAt and answeredAndViewed=false, and files the
	 * question under a question type (typeName, may be null) and knowledge points.
	 * Returns the answer's id.
	 */
	public synchronized long answerQuestion(long questionId, long teacherUid, String content, Long attachmentId,
			String typeName, String... knowledges) {
		Question q = questions.get(questionId);
		Account t = accounts.get(teacherUid);
		if (q == null || t == null || !t.teacher)
			throw new IllegalArgumentException("unknown question or not a teacher");
		if (q.getStatus() == QuestionStatus.CLOSED)
			throw new IllegalStateException("question is closed");
		long now = System.currentTimeMillis();
		Answer a = new Answer().setId(nextId()).setContent(content).setCreateAt(now).setUpdator(teacherUid)
				.setComments(new ArrayList<Comment>()).setAttachments(new ArrayList<File>());
		if (attachmentId != null) {
			StoredFile f = files.get(attachmentId);
			if (f == null)
				throw new IllegalArgumentException("unknown file");
			a.getAttachments().add(fileRef(f));
		}
		q.getAnswers().add(a);
		q.setStatus(QuestionStatus.RESOLVED).setAnswerAt(now).setUpdateAt(now);
		q.getAttributes().put("answeredAndViewed", "false");
		if (typeName != null)
			q.getAttributes().put("questionType", typeName);
		for (String k : knowledges) {
			knowledgeIds.computeIfAbsent(k, x -> nextId());
			boolean has = false;
			for (Knowledge e : q.getKnowledges())
				has |= e.getName().equals(k);
			if (!has)
				q.getKnowledges().add(new Knowledge().setName(k));
		}
		return a.getId();
	}

	/** For tests: the last code the SMS gateway stand-in sent to this mobile, or null. */
	public synchronized String lastSmsCode(String mobile) {
		return smsSent.get(mobile);
	}

	/** For tests: validateTokenWithUser fails with 500 for this account (0: none). */
	public volatile long failUserFetch;

	/** For tests: sets how many questions the account may still ask. */
	public synchronized void setQuestionAllowance(long uid, long count) {
		accounts.get(uid).questionsLeft = count;
	}

	/** The SMS gateway stand-in: prints the message and keeps the code for lastSmsCode. */
	void sendSms(String mobile, String code) {
		smsSent.put(mobile, code);
		System.out.println("[stub SMS to " + mobile + "] 验证码: " + code);
	}

	// ---- small generated media ----

	/** A w x h PNG of one solid colour (0xRRGGBB). */
	static byte[] png(int w, int h, int rgb) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			for (int y = 0; y < h; y++) {
				raw.write(0);
				for (int x = 0; x < w; x++) {
					raw.write(rgb >> 16);
					raw.write(rgb >> 8);
					raw.write(rgb);
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw.toByteArray());
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			while (!d.finished())
				z.write(buf, 0, d.deflate(buf));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream o = new DataOutputStream(out);
			o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream i = new DataOutputStream(ihdr);
			i.writeInt(w);
			i.writeInt(h);
			i.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(o, "IHDR", ihdr.toByteArray());
			chunk(o, "IDAT", z.toByteArray());
			chunk(o, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		o.writeInt(data.length);
		byte[] t = type.getBytes("US-ASCII");
		o.write(t);
		o.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt((int) crc.getValue());
	}

	/** Small stand-in video bytes: an MP4 'ftyp' box followed by filler, some tens of KB. */
	static byte[] video(long seed, int size) {
		byte[] b = new byte[size];
		byte[] head = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1' };
		System.arraycopy(head, 0, b, 0, head.length);
		for (int i = head.length; i < size; i++)
			b[i] = (byte) (seed * 31 + i * 7);
		return b;
	}
}

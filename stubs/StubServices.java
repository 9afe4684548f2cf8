/*
 * Stand-in for the any123 open API's five Thrift services (OIdentityService, OProductService,
 * OQuestionService, OStandardService, OEstimateService): each answer is computed from
 * StubState and the request. StubServer serves them over HTTP; it holds the lock on the state
 * while one of these runs. Error codes: see StubState.
 */
package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import selverel.any123.api.comment.Comment;
import selverel.any123.api.coursesContent.Quiz;
import selverel.any123.api.estimate.Estimate;
import selverel.any123.api.estimate.EstimatePage;
import selverel.any123.api.estimate.Query;
import selverel.any123.api.estimate.RatingResult;
import selverel.any123.api.estimate.Sort;
import selverel.any123.api.fs.File;
import selverel.any123.api.identity.Credential;
import selverel.any123.api.identity.CredentialType;
import selverel.any123.api.identity.User;
import selverel.any123.api.product.Product;
import selverel.any123.api.product.ProductInfo;
import selverel.any123.api.product.ProductPack;
import selverel.any123.api.product.ProductPackPage;
import selverel.any123.api.product.ProductStatus;
import selverel.any123.api.question.KnowledgeQuestion;
import selverel.any123.api.question.Knowledge;
import selverel.any123.api.question.Question;
import selverel.any123.api.question.QuestionFetchTypes;
import selverel.any123.api.question.QuestionStatus;
import selverel.any123.api.question.TypeQuestion;
import selverel.any123.api.standard.GradeStage;
import selverel.any123.api.standard.School;
import selverel.any123.api.standard.Subject;
import selverel.any123.api.standard.Teacher;
import selverel.any123.api.type.AnyException;
import selverel.any123.api.type.FetchType;
import selverel.any123.api.type.Status;
import selverel.any123.openapi.estimate.OEstimateService;
import selverel.any123.openapi.identity.OIdentityService;
import selverel.any123.openapi.product.OProductService;
import selverel.any123.openapi.question.OQuestionService;
import selverel.any123.openapi.question.QuestionPage;
import selverel.any123.openapi.standard.OStandardService;
import stubs.StubState.Account;

final class StubServices {
	private StubServices() {
	}

	static <T> List<T> page(List<T> all, long offset, long limit) {
		int from = (int) Math.min(Math.max(offset, 0), all.size());
		int to = limit < 1 ? all.size() : (int) Math.min(all.size(), from + limit);
		return new ArrayList<>(all.subList(from, to));
	}

	static User user(Account a) {
		return new User().setId(a.id).setNickName(a.nickName).setRealName(a.realName).setSchool(a.school)
				.setGrade(a.grade).setGender(a.gender);
	}

	static class Identity implements OIdentityService.Iface {
		final StubState st;

		Identity(StubState st) {
			this.st = st;
		}

		public String login(Credential c, long ttl) throws AnyException {
			Credential known = c == null || c.getName() == null ? null : st.credential(c.getType(), c.getName());
			Account a = known == null ? null : st.accounts.get(known.getUid());
			if (a == null || !a.password.equals(c.getValue()))
				throw StubState.error(1001, "wrong name or password");
			StubState.Session s = new StubState.Session();
			s.uid = a.id;
			s.expiresAt = System.currentTimeMillis() + (ttl > 0 ? ttl : StubState.DAY);
			String token = Long.toHexString(st.random.nextLong()) + Long.toHexString(st.random.nextLong());
			st.sessions.put(token, s);
			return token;
		}

		public User validateTokenWithUser(String token) throws AnyException {
			Account a = st.accountOf(token);
			if (a == null)
				throw StubState.error(401, "token unknown, expired or logged out");
			if (a.id == st.failUserFetch)
				throw StubState.error(500, "profile can't be read");
			return user(a);
		}

		public void logout(String token) throws AnyException {
			validateTokenWithUser(token);
			st.sessions.remove(token);
		}

		public User getUser(long userId) throws AnyException {
			st.caller();
			Account a = st.accounts.get(userId);
			if (a == null)
				throw StubState.error(404, "no user " + userId);
			return user(a);
		}

		public void updateUser(User u) throws AnyException {
			Account me = st.caller();
			if (u == null || (u.isSetId() && u.getId() != me.id))
				throw StubState.error(403, "only one's own profile can be changed");
			if (u.isSetRealName())
				me.realName = u.getRealName();
			if (u.isSetGender())
				me.gender = u.getGender();
			if (u.isSetGrade())
				me.grade = u.getGrade();
			if (u.isSetSchool())
				me.school = u.getSchool();
		}

		public List<Credential> getUserCredentials(CredentialType type) throws AnyException {
			Account me = st.caller();
			List<Credential> out = new ArrayList<>();
			for (Credential c : st.credentials)
				if (c.getUid() == me.id && (type == null || c.getType() == type))
					out.add(new Credential(c).setValue(null));
			return out;
		}

		public void changePassword(String oldPassword, String newPassword) throws AnyException {
			Account me = st.caller();
			if (!me.password.equals(oldPassword))
				throw StubState.error(1002, "wrong old password");
			if (newPassword == null || newPassword.isEmpty())
				throw StubState.error(400, "empty password");
			me.password = newPassword;
		}

		public long requestActivation(Credential c, long ttl) throws AnyException {
			Account me = st.caller();
			if (c == null || c.getType() != CredentialType.MOBILE || c.getName() == null
					|| !c.getName().matches("1\\d{10}"))
				throw StubState.error(400, "a mobile number is needed");
			Credential held = st.credential(CredentialType.MOBILE, c.getName());
			if (held != null && held.getUid() != me.id)
				throw StubState.error(601, "mobile already bound to another account");
			long now = System.currentTimeMillis();
			me.activationTimes.removeIf(t -> t < now - StubState.DAY);
			if (me.activationTimes.size() >= StubState.MAX_ACTIVATIONS_PER_DAY)
				throw StubState.error(-300, "too many requests today");
			me.activationTimes.add(now);
			StubState.Activation a = new StubState.Activation();
			a.uid = me.id;
			a.mobile = c.getName();
			a.code = String.format("%06d", st.random.nextInt(1000000));
			a.expiresAt = now + (ttl > 0 ? ttl : 60000);
			long id = st.nextId();
			st.activations.put(id, a);
			st.sendSms(a.mobile, a.code);
			return id;
		}

		public boolean validateActivationAndCreateCredential(Credential c) throws AnyException {
			Account me = st.caller();
			StubState.Activation a = c == null ? null : st.activations.get(c.getId());
			if (a == null || a.uid != me.id || !a.mobile.equals(c.getName()) || !a.code.equals(c.getValue())
					|| a.expiresAt < System.currentTimeMillis())
				return false;
			Credential held = st.credential(CredentialType.MOBILE, a.mobile);
			if (held != null && held.getUid() != me.id)
				throw StubState.error(601, "mobile already bound to another account");
			st.activations.remove(c.getId());
			st.credentials.removeIf(x -> x.getUid() == me.id && x.getType() == CredentialType.MOBILE);
			st.addCredential(me.id, CredentialType.MOBILE, a.mobile);
			return true;
		}

		public Map<String, String> getUserAttributes(Set<String> keys) throws AnyException {
			Account me = st.caller();
			Map<String, String> all = new HashMap<>();
			all.put("STUDENT_GRADE", String.valueOf(me.grade.getValue()));
			if (keys != null)
				all.keySet().retainAll(keys);
			return all;
		}
	}

	static class Products implements OProductService.Iface {
		final StubState st;

		Products(StubState st) {
			this.st = st;
		}

		public ProductPackPage queryProductPacks(Subject subject, long offset, long limit) throws AnyException {
			st.caller();
			List<ProductPack> all = new ArrayList<>();
			for (StubState.Pack p : st.packs.values()) {
				if (p.subject != subject)
					continue;
				int count = 0;
				for (long id : p.products)
					if (st.products.get(id).online)
						count++;
				all.add(new ProductPack().setId(p.id).setName(p.name).setCreateTime(p.createTime).setCourseCount(count)
						.setCover("[{\"cover_bizkey\":\"" + StubState.BIZ_PACK_COVER + "\",\"cover_id\":\"" + p.coverId + "\"}]"));
			}
			// oldest first, as stored; the app puts the newest first itself
			all.sort(Comparator.comparingLong(ProductPack::getCreateTime));
			return new ProductPackPage().setInfoes(page(all, offset, limit));
		}

		public Map<Long, List<ProductInfo>> batchGetProductPackProductInfos(Set<Long> packIds) throws AnyException {
			st.caller();
			Map<Long, List<ProductInfo>> out = new HashMap<>();
			for (long packId : packIds == null ? Collections.<Long>emptySet() : packIds) {
				StubState.Pack p = st.packs.get(packId);
				if (p == null)
					continue;
				List<ProductInfo> infos = new ArrayList<>();
				for (long id : p.products) {
					StubState.Product pr = st.products.get(id);
					Map<String, String> attrs = new HashMap<>();
					attrs.put("teachers", pr.teachers.toString().replace(" ", ""));
					attrs.put("cover", "fs/" + StubState.BIZ_COVER + "/" + pr.coverId);
					attrs.put("video", "fs/" + StubState.BIZ_VIDEO + "/" + pr.videoId);
					attrs.put("size", String.valueOf(st.files.get(pr.videoId).bytes.length));
					attrs.put("duration", String.format("%02d:%02d", pr.durationSec / 60, pr.durationSec % 60));
					Product prod = new Product().setId(pr.id).setName(pr.name).setDescription(pr.description)
							.setCreateTime(pr.createTime);
					if (pr.online)
						prod.setStatus(ProductStatus.ONLINE);
					infos.add(new ProductInfo().setProduct(prod).setProductAttrs(attrs));
				}
				out.put(packId, infos);
			}
			return out;
		}

		public Map<Long, Long> batchGetProductExpireDate() throws AnyException {
			Account me = st.caller();
			Map<Long, Long> m = st.purchases.get(me.id);
			return m == null ? new HashMap<Long, Long>() : new HashMap<>(m);
		}

		public List<Quiz> listProductQuizes(long productId) throws AnyException {
			Account me = st.caller();
			StubState.Product p = st.products.get(productId);
			if (p == null)
				throw StubState.error(2002, "no product " + productId);
			if (!st.hasValidPurchase(me.id, productId))
				throw StubState.error(2002, "product not bought or expired");
			List<Quiz> out = new ArrayList<>();
			for (Quiz q : p.quizzes)
				out.add(q.deepCopy());
			return out;
		}
	}

	static class Questions implements OQuestionService.Iface {
		final StubState st;

		Questions(StubState st) {
			this.st = st;
		}

		static boolean eager(QuestionFetchTypes ft, FetchType f) {
			return ft != null && (ft.isAll() || f == FetchType.EAGER);
		}

		/** A copy holding only the parts the fetch types ask for. */
		static Question view(Question q, QuestionFetchTypes ft) {
			Question v = q.deepCopy();
			if (!eager(ft, ft == null ? null : ft.getAttributes()))
				v.unsetAttributes();
			if (!eager(ft, ft == null ? null : ft.getAttachments()))
				v.unsetAttachments();
			if (!eager(ft, ft == null ? null : ft.getComments()))
				v.unsetComments();
			if (!eager(ft, ft == null ? null : ft.getKnowledges()))
				v.unsetKnowledges();
			if (!eager(ft, ft == null ? null : ft.getAnswers()))
				v.unsetAnswers();
			return v;
		}

		static boolean answered(Question q) {
			return (q.getStatus() == QuestionStatus.RESOLVED || q.getStatus() == QuestionStatus.PUBLISHED)
					&& !q.getAnswers().isEmpty();
		}

		static GradeStage stage(Question q) {
			int g = q.getGrade() == null ? -1 : q.getGrade().getValue();
			return g < 0 || g > 15 ? null : g <= 9 ? GradeStage.PRIMARY : g <= 12 ? GradeStage.JUNIOR : GradeStage.SENIOR;
		}

		/** Answered questions, most recently answered first. */
		List<Question> answeredQuestions() {
			List<Question> out = new ArrayList<>();
			for (Question q : st.questions.values())
				if (answered(q))
					out.add(q);
			out.sort(Comparator.comparingLong(Question::getAnswerAt).reversed());
			return out;
		}

		public QuestionPage listStudentQuestions(Subject subject, long userId, Set<QuestionStatus> statuses,
				long pageIndex, long pageSize, QuestionFetchTypes ft) throws AnyException {
			Account me = st.caller();
			if (userId != me.id)
				throw StubState.error(403, "only one's own questions can be listed");
			List<Question> mine = new ArrayList<>();
			for (Question q : st.questions.values())
				if (q.getQuestioner() == userId && (subject == null || q.getSubject() == subject)
						&& (statuses == null || statuses.isEmpty() || statuses.contains(q.getStatus())))
					mine.add(view(q, ft));
			mine.sort(Comparator.comparingLong(Question::getCreateAt).reversed());
			return new QuestionPage().setQuestions(page(mine, Math.max(pageIndex, 0) * Math.max(pageSize, 0), pageSize));
		}

		public Map<Subject, List<KnowledgeQuestion>> listHotKnowledgeQuestions(List<Subject> subjects,
				int knowledgeCount, int questionCount) throws AnyException {
			st.caller();
			Map<Subject, List<KnowledgeQuestion>> out = new HashMap<>();
			for (Subject s : subjects == null ? Collections.<Subject>emptyList() : subjects) {
				Map<String, List<Question>> byKnowledge = new LinkedHashMap<>();
				for (Question q : answeredQuestions())
					if (q.getSubject() == s)
						for (Knowledge k : q.getKnowledges())
							byKnowledge.computeIfAbsent(k.getName(), x -> new ArrayList<Question>()).add(view(q, null));
				List<KnowledgeQuestion> groups = new ArrayList<>();
				for (Map.Entry<String, List<Question>> e : byKnowledge.entrySet())
					groups.add(new KnowledgeQuestion().setKnowledgeId(st.knowledgeIds.get(e.getKey()))
							.setKnowledgeName(e.getKey()).setQuestions(page(e.getValue(), 0, questionCount)));
				groups.sort(Comparator.comparingInt((KnowledgeQuestion k) -> -k.getQuestions().size()));
				if (!groups.isEmpty())
					out.put(s, page(groups, 0, knowledgeCount));
			}
			return out;
		}

		public Question getQuestion(long questionId, QuestionFetchTypes ft) throws AnyException {
			st.caller();
			Question q = st.questions.get(questionId);
			if (q == null)
				throw StubState.error(404, "no question " + questionId);
			return view(q, ft);
		}

		public Map<Subject, List<TypeQuestion>> listHotTypeQuestionsByStage(GradeStage stage, QuestionFetchTypes ft,
				int typeCount, int questionCount) throws AnyException {
			st.caller();
			Map<Subject, Map<String, List<Question>>> bySubject = new TreeMap<>();
			for (Question q : answeredQuestions()) {
				String type = q.getAttributes().get("questionType");
				if (stage(q) == stage && type != null)
					bySubject.computeIfAbsent(q.getSubject(), x -> new LinkedHashMap<String, List<Question>>())
							.computeIfAbsent(type, x -> new ArrayList<Question>()).add(view(q, ft));
			}
			Map<Subject, List<TypeQuestion>> out = new HashMap<>();
			for (Subject s : Subject.values())
				out.put(s, new ArrayList<TypeQuestion>());
			for (Map.Entry<Subject, Map<String, List<Question>>> e : bySubject.entrySet()) {
				List<TypeQuestion> types = new ArrayList<>();
				for (Map.Entry<String, List<Question>> t : e.getValue().entrySet())
					types.add(new TypeQuestion().setTypeName(t.getKey()).setQuestions(page(t.getValue(), 0, questionCount)));
				out.put(e.getKey(), page(types, 0, typeCount));
			}
			return out;
		}

		public void viewAnsweredQuestion(long questionId, long userId) throws AnyException {
			Account me = st.caller();
			if (userId != me.id)
				throw StubState.error(403, "only for oneself");
			Question q = st.questions.get(questionId);
			if (q == null)
				throw StubState.error(404, "no question " + questionId);
			if (q.getQuestioner() == me.id && answered(q))
				q.getAttributes().put("answeredAndViewed", "true");
		}

		public void submitCreateQuestion(Question q) throws AnyException {
			Account me = st.caller();
			if (me.questionsLeft <= 0)
				throw StubState.error(2201, "no questions left");
			if (q == null || q.getSubject() == null || q.getTitle() == null || q.getTitle().trim().isEmpty())
				throw StubState.error(400, "subject and text are needed");
			List<File> attachments = new ArrayList<>();
			for (File f : q.isSetAttachments() ? q.getAttachments() : Collections.<File>emptyList()) {
				StubState.StoredFile sf = st.files.get(f.getId());
				if (sf == null)
					throw StubState.error(404, "no file " + f.getId());
				if (sf.ownerUid != me.id)
					throw StubState.error(403, "file " + f.getId() + " is not the caller's");
				attachments.add(st.fileRef(sf));
			}
			Question stored = st.addQuestion(me, q.getSubject(), q.isSetGrade() ? q.getGrade() : me.grade,
					q.getTitle(), q.isSetContent() ? q.getContent() : q.getTitle(), attachments);
			stored.setBizKey(q.getBizKey()).setOwner(q.getOwner()).setTerminal(q.getTerminal());
			me.questionsLeft--;
		}

		public long leftQuestionCount() throws AnyException {
			return st.caller().questionsLeft;
		}
	}

	static class Standard implements OStandardService.Iface {
		final StubState st;

		Standard(StubState st) {
			this.st = st;
		}

		public List<Teacher> getTeacherByIds(Set<Long> ids) throws AnyException {
			st.caller();
			List<Teacher> out = new ArrayList<>();
			for (long id : ids == null ? Collections.<Long>emptySet() : ids) {
				Account a = st.accounts.get(id);
				if (a != null && a.teacher)
					out.add(new Teacher().setName(a.realName).setTitle(a.teacherTitle));
			}
			return out;
		}

		public List<School> getSchoolByName(String name) throws AnyException {
			st.caller();
			List<School> out = new ArrayList<>();
			for (String s : st.schools)
				if (s.contains(name == null ? "" : name))
					out.add(new School().setSchoolName(s));
			return out;
		}
	}

	static class Estimates implements OEstimateService.Iface {
		final StubState st;

		Estimates(StubState st) {
			this.st = st;
		}

		public EstimatePage listEstimates(Query query, boolean descending, long offset, long limit, Sort sort,
				Set<Status> statuses) throws AnyException {
			st.caller();
			Map<String, Set<String>> ko = query == null || query.getKoMap() == null
					? Collections.<String, Set<String>>emptyMap() : query.getKoMap();
			List<StubState.Estimate> hits = new ArrayList<>();
			for (StubState.Estimate e : st.estimates) {
				Set<String> owners = ko.get(e.comment.getBizKey());
				if (owners != null && owners.contains(e.comment.getOwner())
						&& (statuses == null || statuses.isEmpty() || statuses.contains(e.comment.getStatus())))
					hits.add(e);
			}
			hits.sort(Comparator.comparingLong((StubState.Estimate e) -> e.comment.getCreateAt()).reversed());
			List<Estimate> items = new ArrayList<>();
			for (StubState.Estimate e : page(hits, offset, limit))
				items.add(new Estimate().setComment(e.comment.deepCopy()).setRatingResult(new RatingResult().setAverage(e.score)));
			return new EstimatePage().setItems(items);
		}

		public long submitEstimate(Comment c, int score) throws AnyException {
			Account me = st.caller();
			if (c == null || c.getBizKey() == null || c.getOwner() == null || score < 0 || score > 100)
				throw StubState.error(400, "bizKey, owner and a score of 0-100 are needed");
			if ("CURRICULUM_ESTIMATE".equals(c.getBizKey())
					&& !(c.getOwner().matches("\\d{1,18}") && st.products.containsKey(Long.valueOf(c.getOwner()))))
				throw StubState.error(2002, "no product " + c.getOwner());
			for (StubState.Estimate e : st.estimates)
				if (e.comment.getUserId() == me.id && e.comment.getBizKey().equals(c.getBizKey())
						&& e.comment.getOwner().equals(c.getOwner()))
					throw StubState.error(2101, "already commented");
			return add(st, me.id, c.getBizKey(), c.getOwner(), c.getBody() == null ? "" : c.getBody(), score,
					System.currentTimeMillis());
		}

		static long add(StubState st, long uid, String bizKey, String owner, String body, int score, long at) {
			StubState.Estimate e = new StubState.Estimate();
			e.id = st.nextId();
			e.score = score;
			e.comment = new Comment().setBizKey(bizKey).setOwner(owner).setUserId(uid).setBody(body).setCreateAt(at)
					.setStatus(Status.ENABLED);
			st.estimates.add(e);
			return e.id;
		}
	}
}

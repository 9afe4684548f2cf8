/*
 * Stand-in for the any123 back end's stored content: the seed that StubState starts with, so
 * that every screen of the app has something to show. It puts in:
 * - the student account: mobile 13800000001 (or e-mail xiaoming@example.com), password 123456,
 *   senior grade 2 (G14), school 实验中学, five questions left to ask, nothing bought;
 * - another student (13800000002 / 654321) who asked questions and commented on a video;
 * - a student with only an e-mail address (xiaohong@example.com / 123456) and no mobile bound;
 * - schools, four teachers (accounts that answer questions, and getTeacherByIds entries);
 * - five product packs of four subjects with two or three videos each (small solid-colour PNG
 *   covers, small video bytes); the first video has quizzes of every QuizType, the second one;
 * - answered questions for the hot (knowledge point) and classic (question type) lists, and two
 *   of the student's own questions: one answered and not yet viewed, one still open.
 */
package stubs;

import java.util.Collections;

import selverel.any123.api.comment.Comment;
import selverel.any123.api.coursesContent.Content;
import selverel.any123.api.coursesContent.Quiz;
import selverel.any123.api.coursesContent.QuizType;
import selverel.any123.api.identity.CredentialType;
import selverel.any123.api.question.Question;
import selverel.any123.api.standard.Gender;
import selverel.any123.api.standard.Grade;
import selverel.any123.api.standard.Subject;
import selverel.any123.api.type.Status;
import stubs.StubState.Account;

final class StubSeed {
	static final String STUDENT_MOBILE = "13800000001";
	static final String STUDENT_PASSWORD = "123456";
	static final String EMAIL_STUDENT = "xiaohong@example.com";
	static final long HOUR = 3600 * 1000L;

	private StubSeed() {
	}

	static Account teacher(StubState st, String nick, String real, String title) {
		Account t = st.addAccount(nick, real, "", Grade.G00, Gender.NONE, "实验中学");
		t.teacher = true;
		t.teacherTitle = title;
		return t;
	}

	static Content content(String raw, String html) {
		Content c = new Content();
		c.setRaw(raw);
		c.setHtml(html);
		return c;
	}

	static void seed(StubState st) {
		long now = System.currentTimeMillis();
		Collections.addAll(st.schools, "实验中学", "第一中学", "第二中学", "育才中学", "外国语学校");
		Account me = st.addAccount("xiaoming", "张小明", STUDENT_PASSWORD, Grade.G14, Gender.MALE, "实验中学");
		st.addCredential(me.id, CredentialType.MOBILE, STUDENT_MOBILE);
		st.addCredential(me.id, CredentialType.EMAIL, "xiaoming@example.com");
		Account other = st.addAccount("lihua", "李华", "654321", Grade.G13, Gender.FEMALE, "第一中学");
		st.addCredential(other.id, CredentialType.MOBILE, "13800000002");
		Account mail = st.addAccount("xiaohong", "王小红", STUDENT_PASSWORD, Grade.G14, Gender.FEMALE, "实验中学");
		st.addCredential(mail.id, CredentialType.EMAIL, EMAIL_STUDENT);
		Account wang = teacher(st, "王老师", "王建国", "<p>数学高级教师，教龄十五年</p>");
		Account chen = teacher(st, "陈老师", "陈静", "<p>语文一级教师，擅长古诗文教学</p>");
		Account liu = teacher(st, "刘老师", "刘洋", "<p>英语高级教师</p>");
		Account zhao = teacher(st, "赵老师", "赵磊", "<p>物理一级教师，竞赛教练</p>");
		st.studentId = me.id;
		st.otherStudentId = other.id;
		st.teacherId = wang.id;

		Object[][] catalog = {
				{ Subject.MATHEMATICS, "高一数学·函数", 0x3366CC, wang, new String[] { "函数的概念", "函数的单调性", "函数的奇偶性" } },
				{ Subject.MATHEMATICS, "高二数学·数列", 0x7744BB, wang, new String[] { "等差数列", "等比数列" } },
				{ Subject.CHINESE, "古诗文阅读", 0xCC3333, chen, new String[] { "《静夜思》赏析", "《登高》赏析" } },
				{ Subject.ENGLISH, "英语语法精讲", 0x339955, liu, new String[] { "定语从句", "时态与语态", "非谓语动词" } },
				{ Subject.PHYSICS, "力学基础", 0xDD8800, zhao, new String[] { "牛顿第一定律", "牛顿第二定律" } } };
		for (int i = 0; i < catalog.length; i++) {
			StubState.Pack p = new StubState.Pack();
			p.id = st.nextId();
			p.subject = (Subject) catalog[i][0];
			p.name = (String) catalog[i][1];
			p.createTime = now - (i + 1) * 7 * 24 * HOUR;
			int colour = (Integer) catalog[i][2];
			p.coverId = st.addFile(StubState.BIZ_PACK_COVER, p.id + ".png", StubState.png(120, 160, colour), 0).id;
			st.packs.put(p.id, p);
			String[] videos = (String[]) catalog[i][4];
			for (int j = 0; j < videos.length; j++) {
				StubState.Product pr = new StubState.Product();
				pr.id = st.nextId();
				pr.packId = p.id;
				pr.name = videos[j];
				pr.description = videos[j] + "：知识讲解与例题分析";
				pr.createTime = p.createTime + (j + 1) * HOUR;
				pr.durationSec = 300 + 75 * j;
				pr.teachers.add(((Account) catalog[i][3]).id);
				pr.coverId = st.addFile(StubState.BIZ_COVER, pr.id + ".png", StubState.png(160, 120, colour | 0x404040), 0).id;
				StubState.StoredFile v = st.addFile(StubState.BIZ_VIDEO, pr.id + ".mp4", StubState.video(pr.id, 40000 + 8000 * j), 0);
				v.productId = pr.id;
				pr.videoId = v.id;
				st.products.put(pr.id, pr);
				p.products.add(pr.id);
			}
		}
		st.mathPackId = st.packs.keySet().iterator().next();
		StubState.Product first = st.products.get(st.packs.get(st.mathPackId).products.get(0));
		st.quizProductId = first.id;
		String[][] quizzes = {
				{ "下列函数中是奇函数的是（ ）<br/>A. y=x²&nbsp; B. y=x³&nbsp; C. y=|x|&nbsp; D. y=x+1", "B", "f(-x)=-x³=-f(x)。" },
				{ "下列函数在 (0,+∞) 上单调递增的是（ ）<br/>A. y=x&nbsp; B. y=-x&nbsp; C. y=x²&nbsp; D. y=1/x", "A,C", "y=-x 与 y=1/x 在该区间递减。" },
				{ "函数 y=2x+1 的定义域是全体实数。", "1", "一次函数的定义域为 R。" },
				{ "函数 y=√(x-1) 的定义域是____。", "x≥1", "被开方数不小于 0。" },
				{ "简述函数的三要素。", "定义域、对应关系、值域", "三者确定一个函数。" },
				{ "已知 f(x)=x²-2x，求 f(2) 的值，并说明 f(x) 的最小值。", "0", "f(2)=4-4=0，最小值 f(1)=-1。" } };
		QuizType[] types = { QuizType.SingleChoice, QuizType.MultiChoice, QuizType.TrueOrFalse, QuizType.FillInBlanks,
				QuizType.Question, QuizType.Complex };
		for (int k = 0; k < types.length; k++)
			first.quizzes.add(new Quiz().setId((int) st.nextId()).setType(types[k]).setCtime(first.createTime + k)
					.setQuestion(content(quizzes[k][0], "<p>" + quizzes[k][0] + "</p>"))
					.setAnswer(content(quizzes[k][1], quizzes[k][1]))
					.setDescription(content(quizzes[k][2], "<p>" + quizzes[k][2] + "</p>")));
		StubState.Product second = st.products.get(st.packs.get(st.mathPackId).products.get(1));
		second.quizzes.add(first.quizzes.get(0).deepCopy().setId((int) st.nextId()));
		st.oneQuizProductId = second.id;

		Object[][] asked = {
				{ Subject.MATHEMATICS, Grade.G14, "函数 f(x)=x²-4x+3 在哪个区间上单调递减？", wang,
						"对称轴为 x=2，开口向上，所以在 (-∞,2] 上单调递减。", "选择题", "函数的单调性" },
				{ Subject.MATHEMATICS, Grade.G13, "怎样判断 f(x)=x³+x 的奇偶性？", wang,
						"定义域关于原点对称，且 f(-x)=-f(x)，所以是奇函数。", "解答题", "函数的奇偶性" },
				{ Subject.MATHEMATICS, Grade.G15, "等差数列中 a1=2，d=3，求 a10。", wang, "a10=a1+9d=29。", "填空题", "等差数列" },
				{ Subject.MATHEMATICS, Grade.G14, "f(x)=-2x+5 为什么是减函数？", wang,
						"一次项系数 -2&lt;0，x 增大时 f(x) 减小。", "选择题", "函数的单调性" },
				{ Subject.PHYSICS, Grade.G14, "质量 2kg 的物体受 10N 合力，加速度多大？", zhao,
						"由 F=ma 得 a=F/m=5 m/s²。", "计算题", "牛顿第二定律" },
				{ Subject.ENGLISH, Grade.G13, "This is the house ___ I was born. 填 where 还是 which？", liu,
						"填 where，它在从句中作地点状语，相当于 in which。", "选择题", "定语从句" },
				{ Subject.CHINESE, Grade.G14, "“无边落木萧萧下”用了什么修辞？", chen,
						"对偶和叠词，写出秋天的萧瑟与壮阔。", "鉴赏题", "诗歌鉴赏" } };
		for (int i = 0; i < asked.length; i++) {
			Object[] a = asked[i];
			Question q = st.addQuestion(other, (Subject) a[0], (Grade) a[1], (String) a[2], (String) a[2], null);
			q.setCreateAt(now - (48 - i) * HOUR).setUpdateAt(q.getCreateAt());
			st.answerQuestion(q.getId(), ((Account) a[3]).id, (String) a[4], null, (String) a[5], (String) a[6]);
			q.getAttributes().put("answeredAndViewed", "true");
			if (i == 0)
				q.getComments().add(new Comment().setBizKey("QUESTION").setOwner(String.valueOf(q.getId()))
						.setUserId(me.id).setBody("我也想问这个问题").setCreateAt(now - 20 * HOUR).setStatus(Status.ENABLED));
		}
		StubState.StoredFile img = st.addFile("FILESTORE_QUESTION", "题图.png", StubState.png(64, 48, 0xEEEEEE), me.id);
		Question mine = st.addQuestion(me, Subject.MATHEMATICS, Grade.G14, "f(x)=2^x 与 g(x)=log₂x 的图像有什么关系？",
				"f(x)=2^x 与 g(x)=log₂x 的图像有什么关系？", Collections.singletonList(st.fileRef(img)));
		mine.setCreateAt(now - 5 * HOUR);
		long sheet = st.addFile("FILESTORE_ANSWER", "解答.png", StubState.png(64, 48, 0xDDEEFF), wang.id).id;
		st.answerQuestion(mine.getId(), wang.id, "两者互为反函数，图像关于直线 y=x 对称。", sheet, "解答题", "反函数");
		st.addQuestion(me, Subject.PHYSICS, Grade.G14, "为什么汽车刹车时人会向前倾？", "为什么汽车刹车时人会向前倾？", null)
				.setCreateAt(now - HOUR);

		StubServices.Estimates.add(st, other.id, "CURRICULUM_ESTIMATE", String.valueOf(first.id),
				"讲得很清楚，例题很有帮助！", 80, now - 3 * HOUR);
	}
}

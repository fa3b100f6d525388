-- The bundled database "images" (assets/images.zip, extracted by SplashActivity to
-- getDatabasePath("images")). Rebuild the zip with build.sh beside this file.
-- Tables and columns are the ones the DAOs in clem.app.mymvvm.gen create; user_version is
-- DaoMaster.SCHEMA_VERSION, so the open helper takes the file as it is.
-- Texts are short simple renderings written for this app; URLs point at this machine.

PRAGMA user_version = 1;

-- Bible books. JP rows hold each chapter's verses (one {"number": "text"} object per verse) and
-- audio; EN rows hold only each chapter's audio, the EN verses being in the JSON assets.
CREATE TABLE "BOOK" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"BOOK" TEXT,"CHAPTERS" TEXT);

INSERT INTO "BOOK" ("BOOK", "CHAPTERS") VALUES ('創世記', json_array(
  json_object('chapter', '1', 'audio', 'http://localhost/audio/jp/GEN_1.mp3', 'verses', json_array(
    json_object('1', 'はじめに、神は天と地を造られた。'),
    json_object('2', '地は形がなく、何もなかった。闇が深い水の上にあり、神の霊が水の上を動いていた。'),
    json_object('3', '神が「光があれ」と言われると、光があった。'))),
  json_object('chapter', '2', 'audio', 'http://localhost/audio/jp/GEN_2.mp3', 'verses', json_array(
    json_object('1', 'こうして天と地と、その中のすべてのものが出来上がった。'),
    json_object('2', '神は七日目に、なさっていた仕事を終えて休まれた。'),
    json_object('3', '神は七日目を祝福し、聖なる日とされた。')))));

INSERT INTO "BOOK" ("BOOK", "CHAPTERS") VALUES ('出エジプト記', json_array(
  json_object('chapter', '1', 'audio', 'http://localhost/audio/jp/EXO_1.mp3', 'verses', json_array(
    json_object('1', 'ヤコブと共にエジプトへ下ったイスラエルの子らの名は次のとおりである。'),
    json_object('2', 'ルベン、シメオン、レビ、ユダ。'),
    json_object('3', 'イッサカル、ゼブルン、ベニヤミン。'))),
  json_object('chapter', '2', 'audio', 'http://localhost/audio/jp/EXO_2.mp3', 'verses', json_array(
    json_object('1', 'レビの家の一人の男が、レビの娘を妻に迎えた。'),
    json_object('2', '妻は男の子を産み、その子がかわいいのを見て、三か月の間隠しておいた。'),
    json_object('3', '隠しきれなくなると、パピルスのかごに子を入れ、ナイルの岸の葦の間に置いた。')))));

INSERT INTO "BOOK" ("BOOK", "CHAPTERS") VALUES ('マタイによる福音書', json_array(
  json_object('chapter', '1', 'audio', 'http://localhost/audio/jp/MAT_1.mp3', 'verses', json_array(
    json_object('1', 'ダビデの子、アブラハムの子、イエス・キリストの系図。'),
    json_object('2', 'アブラハムにイサクが生まれ、イサクにヤコブが生まれた。'),
    json_object('3', 'ヤコブにユダとその兄弟たちが生まれた。'))),
  json_object('chapter', '2', 'audio', 'http://localhost/audio/jp/MAT_2.mp3', 'verses', json_array(
    json_object('1', 'ヘロデ王の時代に、イエスはユダヤのベツレヘムで生まれた。そのとき、東の方から学者たちがエルサレムに来た。'),
    json_object('2', '彼らは言った。「ユダヤ人の王としてお生まれになった方はどこにおられますか。わたしたちはその方の星を見て、拝みに来たのです。」'),
    json_object('3', 'これを聞いて、ヘロデ王は不安になった。')))));

INSERT INTO "BOOK" ("BOOK", "CHAPTERS") VALUES ('ヨハネによる福音書', json_array(
  json_object('chapter', '1', 'audio', 'http://localhost/audio/jp/JHN_1.mp3', 'verses', json_array(
    json_object('1', 'はじめに言葉があった。言葉は神と共にあり、言葉は神であった。'),
    json_object('2', 'この言葉は、はじめに神と共にあった。'),
    json_object('3', 'すべてのものは、この方によって造られた。'))),
  json_object('chapter', '2', 'audio', 'http://localhost/audio/jp/JHN_2.mp3', 'verses', json_array(
    json_object('1', '三日目に、ガリラヤのカナで婚礼があり、イエスの母がそこにいた。'),
    json_object('2', 'イエスも弟子たちも、その婚礼に招かれた。'),
    json_object('3', 'ぶどう酒が足りなくなると、母はイエスに「ぶどう酒がありません」と言った。')))));

INSERT INTO "BOOK" ("BOOK", "CHAPTERS") VALUES ('Genesis', json_array(
  json_object('chapter', '1', 'audio', 'http://localhost/audio/en/GEN_1.mp3', 'verses', json_array()),
  json_object('chapter', '2', 'audio', 'http://localhost/audio/en/GEN_2.mp3', 'verses', json_array())));
INSERT INTO "BOOK" ("BOOK", "CHAPTERS") VALUES ('Exodus', json_array(
  json_object('chapter', '1', 'audio', 'http://localhost/audio/en/EXO_1.mp3', 'verses', json_array()),
  json_object('chapter', '2', 'audio', 'http://localhost/audio/en/EXO_2.mp3', 'verses', json_array())));
INSERT INTO "BOOK" ("BOOK", "CHAPTERS") VALUES ('Matthew', json_array(
  json_object('chapter', '1', 'audio', 'http://localhost/audio/en/MAT_1.mp3', 'verses', json_array()),
  json_object('chapter', '2', 'audio', 'http://localhost/audio/en/MAT_2.mp3', 'verses', json_array())));
INSERT INTO "BOOK" ("BOOK", "CHAPTERS") VALUES ('John', json_array(
  json_object('chapter', '1', 'audio', 'http://localhost/audio/en/JHN_1.mp3', 'verses', json_array()),
  json_object('chapter', '2', 'audio', 'http://localhost/audio/en/JHN_2.mp3', 'verses', json_array())));

-- Chapter lists: code is the usfm code of Book_JP.json for JP and the code with "-E" for EN.
CREATE TABLE "CHAPTER" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"CODE" TEXT,"ITEMS" TEXT);

INSERT INTO "CHAPTER" ("CODE", "ITEMS") VALUES
  ('GEN', json_array(json_object('human', '1'), json_object('human', '2'))),
  ('EXO', json_array(json_object('human', '1'), json_object('human', '2'))),
  ('MAT', json_array(json_object('human', '1'), json_object('human', '2'))),
  ('JHN', json_array(json_object('human', '1'), json_object('human', '2'))),
  ('GEN-E', json_array(json_object('human', '1'), json_object('human', '2'))),
  ('EXO-E', json_array(json_object('human', '1'), json_object('human', '2'))),
  ('MAT-E', json_array(json_object('human', '1'), json_object('human', '2'))),
  ('JHN-E', json_array(json_object('human', '1'), json_object('human', '2')));

-- Favourites start empty; the app adds verses (JP, EN) and prayer days (PRAY).
CREATE TABLE "FAV_ITEM" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"BOOK" TEXT,"CHAPTER" TEXT,"VERSE" TEXT,"VERSION" TEXT);

-- Reading plans: one row per day, in day order. Plan types 17 and 18 read "plan1", 19 to 24
-- read "plan2" to "plan7"; type 17 reads only the New Testament column. A reading is
-- "book chapter-chapter", "book chapter:verse-chapter:verse", "book chapter:verse-verse",
-- "book chapter-book chapter" (code "XXX-YYY") or a whole book (no numbers).
CREATE TABLE "PLAN" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"TYPE" TEXT,"SHIN" TEXT,"SHINCODE" TEXT,"KYU" TEXT,"KYUCODE" TEXT);

INSERT INTO "PLAN" ("TYPE", "SHIN", "SHINCODE", "KYU", "KYUCODE") VALUES
  ('plan1', 'マタイ1-2', 'MAT', '創世記1-2', 'GEN'),
  ('plan1', 'マタイ2-ヨハネ1', 'MAT-JHN', '出エジプト記', 'EXO'),
  ('plan1', 'ヨハネ1:1-1:3', 'JHN', '出エジプト記1:2-2:2', 'EXO'),
  ('plan2', 'ヨハネ1-2', 'JHN', '創世記1:1-2', 'GEN'),
  ('plan2', 'マタイ1:2-2:2', 'MAT', '創世記2-出エジプト記1', 'GEN-EXO'),
  ('plan2', 'ヨハネ', 'JHN', '出エジプト記2:1-2:3', 'EXO'),
  ('plan3', 'マタイ', 'MAT', '創世記', 'GEN'),
  ('plan3', 'ヨハネ2:1-2', 'JHN', '出エジプト記1-2', 'EXO'),
  ('plan3', 'マタイ2:1-2:3', 'MAT', '創世記2:1-2:2', 'GEN'),
  ('plan4', 'ヨハネ1:2-2:1', 'JHN', '創世記1-出エジプト記2', 'GEN-EXO'),
  ('plan4', 'マタイ1-2', 'MAT', '出エジプト記', 'EXO'),
  ('plan4', 'マタイ2-ヨハネ2', 'MAT-JHN', '創世記1:1-1:3', 'GEN'),
  ('plan5', 'マタイ1:1-1:3', 'MAT', '創世記1-2', 'GEN'),
  ('plan5', 'ヨハネ1-2', 'JHN', '出エジプト記2:2-3', 'EXO'),
  ('plan5', 'マタイ1-ヨハネ1', 'MAT-JHN', '創世記2-出エジプト記2', 'GEN-EXO'),
  ('plan6', 'ヨハネ', 'JHN', '創世記1:2-2:3', 'GEN'),
  ('plan6', 'マタイ2:2-3', 'MAT', '出エジプト記1-2', 'EXO'),
  ('plan6', 'ヨハネ1:1-2:2', 'JHN', '創世記', 'GEN'),
  ('plan7', 'マタイ1-2', 'MAT', '出エジプト記1:1-1:3', 'EXO'),
  ('plan7', 'ヨハネ2:1-2:3', 'JHN', '創世記1-2', 'GEN'),
  ('plan7', 'マタイ', 'MAT', '出エジプト記', 'EXO');

-- Sermons and Bible stories, under the card labels of SeishoFragment (TYPETITLE) and their
-- sections (PARENTTITLE). An empty URL with audio is audio only; a ".pdf" URL opens in the
-- browser; other URLs have their text in SEISHO_CONTENT. Every card has rows, and a PARENTTITLE
-- belongs to one card only: SeishoTypeFragment lists a section's rows by PARENTTITLE alone.
CREATE TABLE "SEISHO" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"TYPETITLE" TEXT,"PARENTTITLE" TEXT,"TITLE" TEXT,"CHAPTER" TEXT,"URL" TEXT,"AUDIOURL" TEXT);

INSERT INTO "SEISHO" ("TYPETITLE", "PARENTTITLE", "TITLE", "CHAPTER", "URL", "AUDIOURL") VALUES
  ('旧約聖書', '創世記', '天地の創造', '創世記 1章', 'http://localhost/seisho/genesis1.html', 'http://localhost/audio/seisho/genesis1.mp3'),
  ('旧約聖書', '創世記', '七日目の休み', '創世記 2章', 'http://localhost/seisho/genesis2.pdf', ''),
  ('旧約聖書', '出エジプト記', '葦の中のかご', '出エジプト記 2章', '', 'http://localhost/audio/seisho/exodus2.mp3'),
  ('旧約聖書', '出エジプト記', '', '', '', ''),
  ('新約聖書', 'マタイによる福音書', '東から来た学者たち', 'マタイ 2章', 'http://localhost/seisho/matthew2.html', ''),
  ('新約聖書', 'ヨハネによる福音書', 'はじめに言葉があった', 'ヨハネ 1章', 'http://localhost/seisho/john1.html', 'http://localhost/audio/seisho/john1.mp3'),
  ('新約聖書', 'ヨハネによる福音書', 'カナの婚礼', 'ヨハネ 2章', 'http://localhost/seisho/john2.pdf', 'http://localhost/audio/seisho/john2.mp3'),
  ('説教', '主日礼拝', '光のある方へ', '', 'http://localhost/seisho/sermon1.html', 'http://localhost/audio/seisho/sermon1.mp3'),
  ('説教', '主日礼拝', '招かれた人々', '', 'http://localhost/seisho/sermon2.html', ''),
  ('アブラハム物語', 'アブラハムの生涯', 'アブラハムの旅立ち', '創世記 12章', 'http://localhost/seisho/abraham1.html', ''),
  ('ヨセフ物語', 'ヨセフと兄弟たち', '夢を見るヨセフ', '創世記 37章', 'http://localhost/seisho/joseph1.html', ''),
  ('ルツ物語', 'ルツとナオミ', 'あなたの神はわたしの神', 'ルツ記 1章', 'http://localhost/seisho/ruth1.html', ''),
  ('ダビデ物語', '羊飼いから王へ', 'ダビデとゴリアト', 'サムエル記上 17章', 'http://localhost/seisho/david1.html', ''),
  ('ナアマン物語', '将軍ナアマン', 'ヨルダン川で身を洗う', '列王記下 5章', 'http://localhost/seisho/naaman1.html', ''),
  ('エステル物語', '王妃エステル', 'この時のために', 'エステル記 4章', 'http://localhost/seisho/esther1.html', ''),
  ('ヨブ物語', 'ヨブの試練', '主は与え、主は取られる', 'ヨブ記 1章', 'http://localhost/seisho/job1.html', ''),
  ('預言者ヨナ物語', 'ヨナとニネベ', '大きな魚の中で', 'ヨナ書 2章', 'http://localhost/seisho/jonah1.html', ''),
  ('ペトロ物語', '漁師ペトロ', '人間をとる漁師に', 'ルカによる福音書 5章', 'http://localhost/seisho/peter1.html', '');

CREATE TABLE "SEISHO_CONTENT" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"URL" TEXT,"CONTENT" TEXT);

INSERT INTO "SEISHO_CONTENT" ("URL", "CONTENT") VALUES
  ('http://localhost/seisho/genesis1.html', '<p>聖書は「はじめに、神は天と地を造られた」という言葉で始まります。</p><p>何もない闇の中に、神は「光があれ」と言われました。神の言葉によって、世界に光が与えられたのです。</p>'),
  ('http://localhost/seisho/matthew2.html', '<p>東の学者たちは星を見て、遠い道のりを旅して来ました。</p><p>彼らは幼子イエスに会い、ひれ伏して拝みました。</p>'),
  ('http://localhost/seisho/john1.html', '<p>ヨハネによる福音書は「はじめに言葉があった」と語ります。</p><p>すべてのものは、この方によって造られました。</p>'),
  ('http://localhost/seisho/sermon1.html', '<p>闇の中にいるときも、神は光を与えてくださいます。</p><p>今週も、光のある方へ歩んでまいりましょう。</p>'),
  ('http://localhost/seisho/sermon2.html', '<p>カナの婚礼には、イエスも弟子たちも招かれていました。</p><p>わたしたちもまた、神の食卓に招かれています。</p>'),
  ('http://localhost/seisho/abraham1.html', '<p>アブラハムは、行き先を知らないまま、神の言葉に従って旅立ちました。</p>'),
  ('http://localhost/seisho/joseph1.html', '<p>ヨセフは兄たちにねたまれ、エジプトへ売られてしまいました。</p><p>それでも神はヨセフと共におられました。</p>'),
  ('http://localhost/seisho/ruth1.html', '<p>ルツはしゅうとめのナオミを離れず、「あなたの神はわたしの神」と言いました。</p>'),
  ('http://localhost/seisho/david1.html', '<p>少年ダビデは、石一つで大男ゴリアトに立ち向かいました。</p>'),
  ('http://localhost/seisho/naaman1.html', '<p>将軍ナアマンは、預言者の言葉どおりヨルダン川で七度身を洗い、清くなりました。</p>'),
  ('http://localhost/seisho/esther1.html', '<p>王妃エステルは、民を救うために勇気を出して王の前に進み出ました。</p>'),
  ('http://localhost/seisho/job1.html', '<p>すべてを失ったヨブは、「主は与え、主は取られる」と言って神をたたえました。</p>'),
  ('http://localhost/seisho/jonah1.html', '<p>神から逃げたヨナは、大きな魚の腹の中で三日三晩祈りました。</p>'),
  ('http://localhost/seisho/peter1.html', '<p>イエスは漁師ペトロに「今から後、あなたは人間をとる漁師になる」と言われました。</p>');

-- Quiz questions: ANSWER is the 1-based number of the right option; an empty OPTION4 makes a
-- three-choice question.
CREATE TABLE "ANSWER" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"QUESTION" TEXT,"OPTION1" TEXT,"OPTION2" TEXT,"OPTION3" TEXT,"OPTION4" TEXT,"ANSWER" INTEGER NOT NULL ,"EXPLANATION" TEXT);

INSERT INTO "ANSWER" ("QUESTION", "OPTION1", "OPTION2", "OPTION3", "OPTION4", "ANSWER", "EXPLANATION") VALUES
  ('神が「あれ」と言われて最初に現れたものは何ですか。', '光', '太陽', '海', '人', 1, '創世記1章3節：神が「光があれ」と言われると、光があった。'),
  ('神が仕事を終えて休まれたのは何日目ですか。', '五日目', '六日目', '七日目', '', 3, '創世記2章2節：神は七日目に、なさっていた仕事を終えて休まれた。'),
  ('赤ん坊が入れられたかごは、どこに置かれましたか。', 'ナイルの岸の葦の間', '井戸の中', '山の上', '町の門', 1, '出エジプト記2章3節。'),
  ('東から来た学者たちは、何を見て来ましたか。', '雲', '星', '虹', '月', 2, 'マタイによる福音書2章2節：わたしたちはその方の星を見て、拝みに来たのです。'),
  ('イエスが生まれた町はどこですか。', 'ナザレ', 'エルサレム', 'ベツレヘム', 'カナ', 3, 'マタイによる福音書2章1節。'),
  ('カナの婚礼で足りなくなったものは何ですか。', 'パン', '水', 'ぶどう酒', '', 3, 'ヨハネによる福音書2章3節。'),
  ('ヨハネによる福音書は、どの言葉で始まりますか。', 'はじめに言葉があった', '光があれ', '天の父よ', 'わたしは羊飼いである', 1, 'ヨハネによる福音書1章1節。'),
  ('イサクの父はだれですか。', 'ヤコブ', 'アブラハム', 'ダビデ', 'モーセ', 2, 'マタイによる福音書1章2節：アブラハムにイサクが生まれた。');

-- "Moshimo" (what if) items: a title and an HTML text.
CREATE TABLE "MOSHIMO" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"TITLE" TEXT,"CONTENT" TEXT);

INSERT INTO "MOSHIMO" ("TITLE", "CONTENT") VALUES
  ('もしも聖書を初めて読むなら', '<p>初めての方には、ヨハネによる福音書から読むことをおすすめします。</p><p>一日一章ずつ、ゆっくり読んでみましょう。</p>'),
  ('もしも祈り方がわからなかったら', '<p>祈りは、神との会話です。</p><p>うれしいこと、困っていることを、そのまま言葉にしてみましょう。</p>'),
  ('もしも教会に行ってみたくなったら', '<p>多くの教会は、日曜日の礼拝をどなたにも開いています。</p><p>「教会を探す」から、近くの教会を探してみましょう。</p>'),
  ('もしも眠れない夜があったら', '<p>心が騒ぐ夜には、短い聖句を一つ読んでみましょう。</p><p>「はじめに言葉があった。」</p>');

-- Areas of the church search: region (the cards of SagashiFragment), prefecture, city or ward.
CREATE TABLE "JAPAN" ("_id" INTEGER PRIMARY KEY AUTOINCREMENT ,"DIST" TEXT,"CITY" TEXT,"VILLAGE" TEXT);

INSERT INTO "JAPAN" ("DIST", "CITY", "VILLAGE") VALUES
  ('北海道', '北海道', '札幌市'),
  ('北海道', '北海道', '函館市'),
  ('北海道', '北海道', '旭川市'),
  ('東北', '宮城県', '仙台市'),
  ('東北', '宮城県', '石巻市'),
  ('東北', '岩手県', '盛岡市'),
  ('関東', '東京都', '新宿区'),
  ('関東', '東京都', '千代田区'),
  ('関東', '東京都', '八王子市'),
  ('関東', '神奈川県', '横浜市'),
  ('関東', '神奈川県', '川崎市'),
  ('中部', '愛知県', '名古屋市'),
  ('中部', '新潟県', '新潟市'),
  ('近畿', '大阪府', '大阪市'),
  ('近畿', '大阪府', '堺市'),
  ('近畿', '京都府', '京都市'),
  ('中国', '広島県', '広島市'),
  ('中国', '岡山県', '岡山市'),
  ('四国', '香川県', '高松市'),
  ('四国', '愛媛県', '松山市'),
  ('九州・沖縄', '福岡県', '福岡市'),
  ('九州・沖縄', '福岡県', '北九州市'),
  ('九州・沖縄', '沖縄県', '那覇市');

-- SplashActivity reuses an extracted database only when the file has at least 6,700,000 bytes;
-- a smaller file counts as an unfinished extraction and is extracted again on every launch.
-- This table brings the file past that size; its zeros take next to nothing in images.zip.
CREATE TABLE "RESERVE" ("DATA" BLOB);
INSERT INTO "RESERVE" ("DATA") VALUES (zeroblob(6800000));

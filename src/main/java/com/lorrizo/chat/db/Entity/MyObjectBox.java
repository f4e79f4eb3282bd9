package com.lorrizo.chat.db.Entity;

import io.objectbox.b_2;
import io.objectbox.g;

/**
 * Builds the ObjectBox model for all entities of this package.
 *
 * You can obtain a Builder with all your model classes using {@link MyObjectBox#builder()}.
 */
public class MyObjectBox {

    /**
     * Both pairs here equal the highest ids in use. (6, 8695579482438496088L) repeats User's
     * entity id and uid, the highest of entity ids 1 to 6. (5, 3639091861120083610L) repeats the
     * index on User.userid, the highest of index ids 1 to 5.
     */
    private static byte[] getModel() {
        g modelBuilder = new g();
        modelBuilder.a(6, 8695579482438496088L);
        modelBuilder.b(5, 3639091861120083610L);
        modelBuilder.c(0, 0L);
        buildEntityBlackList(modelBuilder);
        buildEntityDynamic(modelBuilder);
        buildEntityFilter(modelBuilder);
        buildEntityFriend(modelBuilder);
        buildEntitySearchHistory(modelBuilder);
        buildEntityUser(modelBuilder);
        return modelBuilder.a();
    }

    private static void buildEntityBlackList(g modelBuilder) {
        g.a_2 entityBuilder = modelBuilder.a("BlackList");
        // The second pair on each entity equals the id and uid of its highest-numbered property.
        // Here that is userToOneId, property 5.
        entityBuilder.a(1, 6677491830990634949L).b(5, 2665675871776576032L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 1060178333383782447L).a(1);
        entityBuilder.a("userId", 9).a(2, 7610194915172958978L);
        entityBuilder.a("status", 9).a(3, 8727943820749169798L);
        entityBuilder.a("timestamp", 6).a(4, 7425876386805879798L).a(2);
        // userToOneId points at User and carries index id 1. Index ids are unique across entities:
        // Filter uses 2, Friend 3, SearchHistory 4 and User 5.
        entityBuilder.a("userToOneId", "User", "userToOne", 11).a(5, 2665675871776576032L).a(1548).b(1, 6315051631330745357L);
        entityBuilder.b();
    }

    private static void buildEntityDynamic(g modelBuilder) {
        g.a_2 entityBuilder = modelBuilder.a("Dynamic");
        entityBuilder.a(2, 5308079467066283651L).b(2, 6913128317455086089L);
        entityBuilder.a(1);
        entityBuilder.a("keyid", 6).a(1, 117850478417518639L).a(129);
        entityBuilder.a("dynamicid", 9).a(2, 6913128317455086089L);
        entityBuilder.b();
    }

    private static void buildEntityFilter(g modelBuilder) {
        g.a_2 entityBuilder = modelBuilder.a("Filter");
        entityBuilder.a(3, 2252911916261497066L).b(2, 850186806058933825L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 655669558424288732L).a(1);
        entityBuilder.a("keyword", 9).a(2, 850186806058933825L).a(2048).b(2, 4947181436600364399L);
        entityBuilder.b();
    }

    private static void buildEntityFriend(g modelBuilder) {
        g.a_2 entityBuilder = modelBuilder.a("Friend");
        entityBuilder.a(4, 8362597085649289729L).b(13, 5243699258497779502L);
        entityBuilder.a(1);
        entityBuilder.a("key", 6).a(1, 5100250538644010103L).a(1);
        entityBuilder.a("id", 9).a(2, 176016332084301564L);
        entityBuilder.a("name", 9).a(3, 5621132510845855191L);
        entityBuilder.a("portraitStr", 9).a(4, 7368783267080538440L);
        entityBuilder.a("displayName", 9).a(5, 984997057441293489L);
        entityBuilder.a("region", 9).a(6, 8663799643864511164L);
        entityBuilder.a("phoneNumber", 9).a(7, 4470184716845238516L);
        entityBuilder.a("status", 9).a(8, 5178403506701742916L);
        entityBuilder.a("timestamp", 6).a(9, 4814241703055486781L).a(2);
        entityBuilder.a("letters", 9).a(10, 3050085446259001154L);
        entityBuilder.a("nameSpelling", 9).a(11, 8999278529746668530L);
        entityBuilder.a("displayNameSpelling", 9).a(12, 7137100659422829561L);
        entityBuilder.a("userToOneId", "User", "userToOne", 11).a(13, 5243699258497779502L).a(1548).b(3, 7438258718646660677L);
        entityBuilder.b();
    }

    private static void buildEntitySearchHistory(g modelBuilder) {
        g.a_2 entityBuilder = modelBuilder.a("SearchHistory");
        entityBuilder.a(5, 1341174508563212874L).b(2, 9053324848412130265L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 8352373077531583272L).a(1);
        entityBuilder.a("history", 9).a(2, 9053324848412130265L).a(2048).b(4, 198951470619562414L);
        entityBuilder.b();
    }

    private static void buildEntityUser(g modelBuilder) {
        g.a_2 entityBuilder = modelBuilder.a("User");
        // 42 is the highest property id. It belongs to Weekcalltime, not to the last property
        // declared below.
        entityBuilder.a(6, 8695579482438496088L).b(42, 6827625165878756337L);
        entityBuilder.a(1);
        // Type code 6 is given to long fields and 9 to String fields, as the fields of User show.
        entityBuilder.a("id", 6).a(1, 7314285510903592412L).a(1);
        // userid is the only User property with an index. Index 5 and its uid reappear in
        // getModel.
        entityBuilder.a("userid", 9).a(2, 7298294381965780791L).a(2048).b(5, 3639091861120083610L);
        entityBuilder.a("Status", 9).a(3, 3714444732853648905L);
        entityBuilder.a("Icon", 9).a(4, 76975199225705484L);
        entityBuilder.a("Nickname", 9).a(5, 1564627294798859838L);
        entityBuilder.a("Sex", 9).a(6, 8354171445514259069L);
        entityBuilder.a("Age", 9).a(7, 8555742169265017175L);
        entityBuilder.a("Height", 9).a(8, 6420502130640091328L);
        entityBuilder.a("Chest", 9).a(9, 453018893260075151L);
        entityBuilder.a("Hobby", 9).a(10, 8063259223004324740L);
        entityBuilder.a("Job", 9).a(11, 7948727499194208969L);
        entityBuilder.a("Ability", 9).a(12, 2050078305187247075L);
        entityBuilder.a("Txtsign", 9).a(13, 834810175503700658L);
        entityBuilder.a("Voicesign", 9).a(14, 6566683484043752017L);
        entityBuilder.a("City", 9).a(15, 8236123027551956005L);
        entityBuilder.a("Birthday", 9).a(16, 5623277974415876691L);
        entityBuilder.a("Charm", 9).a(17, 109658940889107060L);
        entityBuilder.a("Incom", 9).a(18, 4908024903833399814L);
        entityBuilder.a("Point", 9).a(19, 5414568016502494352L);
        entityBuilder.a("Wealth", 9).a(20, 1433744028591627800L);
        entityBuilder.a("Follow", 9).a(21, 7941830280827305742L);
        entityBuilder.a("Fans", 9).a(22, 2929180280975097373L);
        entityBuilder.a("Vorates", 9).a(23, 9082527657177215295L);
        entityBuilder.a("Vostatus", 9).a(24, 4384340158407913949L);
        entityBuilder.a("Voicecalltime", 9).a(25, 7371972231800383451L);
        entityBuilder.a("Virates", 9).a(26, 6643710380988532754L);
        entityBuilder.a("Vistatus", 9).a(27, 3245298392987811278L);
        entityBuilder.a("Videocalltime", 9).a(28, 2356286369357981340L);
        entityBuilder.a("Chatstatus", 9).a(29, 2341052225451571999L);
        entityBuilder.a("Chatforbid", 9).a(30, 6666374800873457739L);
        entityBuilder.a("Isauth", 9).a(31, 1474821807025018848L);
        entityBuilder.a("Isdate", 9).a(32, 7760006277896566461L);
        entityBuilder.a("Ismarital", 9).a(33, 7326702812329526031L);
        entityBuilder.a("Isfollow", 9).a(34, 1544657071441770922L);
        entityBuilder.a("Isvip", 9).a(35, 1482818867654160390L);
        entityBuilder.a("Vipexpired", 9).a(36, 1467125886446643681L);
        entityBuilder.a("Ispay", 9).a(37, 7803426346401486570L);
        entityBuilder.a("Callpraise", 9).a(38, 4864124883984083881L);
        // Weekcalltime has id 42 although it sits between ids 38 and 39. The id goes with the uid
        // on the same line, not with the position of the call.
        entityBuilder.a("Weekcalltime", 9).a(42, 6827625165878756337L);
        entityBuilder.a("Callsuccesrate", 9).a(39, 400311858406185525L);
        entityBuilder.a("Secretphoto", 9).a(40, 7017407422399855141L);
        entityBuilder.a("Secretvideo", 9).a(41, 3815671887762080020L);
        entityBuilder.b();
    }

    /**
     * Creates a new ObjectBox builder using all ObjectBox entity classes.
     */
    public static b_2 builder() {
        // Registers one instance for each entity built in getModel, in the same order.
        b_2 builder = new b_2(getModel());
        builder.a(BlackList_.__INSTANCE);
        builder.a(Dynamic_.__INSTANCE);
        builder.a(Filter_.__INSTANCE);
        builder.a(Friend_.__INSTANCE);
        builder.a(SearchHistory_.__INSTANCE);
        builder.a(User_.__INSTANCE);
        return builder;
    }

}

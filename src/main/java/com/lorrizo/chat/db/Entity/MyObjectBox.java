/*
 * Describes the local ObjectBox schema of six entities and hands out a store builder for it.
 * builder() calls getModel(), which records the highest entity and index ids, lets one buildEntity
 * method per entity add its properties, and turns the result into bytes. builder() then registers
 * the matching info singletons BlackList_, Dynamic_, Filter_, Friend_, SearchHistory_ and User_.
 * Names, ids and uids here must stay in step with the entity classes and those info classes, for
 * example SearchHistory_ reporting entity id 5 for the entity declared here with id 5.
 */
package com.lorrizo.chat.db.Entity;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Builds the ObjectBox model for all entities of this package.
 *
 * You can obtain a Builder with all your model classes using {@link MyObjectBox#builder()}.
 */
public class MyObjectBox {

    /**
     * Uses a new ModelBuilder on every call, so each call returns a new byte array describing all
     * six entities.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // This pair equals the id and uid of User below, entity 6, which is the highest entity id
        // in use.
        modelBuilder.lastEntityId(6, 8695579482438496088L);
        // Likewise equals the index pair on User.userid, the fifth of the index ids 1 to 5 handed
        // out across BlackList, Filter, Friend, SearchHistory and User; Dynamic declares no index.
        modelBuilder.lastIndexId(5, 3639091861120083610L);
        // Zero agrees with no entity below declaring a standalone relation; the links to User are
        // kept as userToOneId properties instead.
        modelBuilder.lastRelationId(0, 0L);
        // Each helper opens its entity with entity(...) and closes it with entityDone(), so every
        // entity's properties are complete before the next one starts and before build() runs.
        buildEntityBlackList(modelBuilder);
        buildEntityDynamic(modelBuilder);
        buildEntityFilter(modelBuilder);
        buildEntityFriend(modelBuilder);
        buildEntitySearchHistory(modelBuilder);
        buildEntityUser(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityBlackList(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("BlackList");
        // lastPropertyId repeats the id and uid of the entity's highest property, here userToOneId
        // with id 5; every entity below follows the same rule.
        entityBuilder.id(1, 6677491830990634949L).lastPropertyId(5, 2665675871776576032L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 1060178333383782447L).flags(1);
        entityBuilder.property("userId", 9).id(2, 7610194915172958978L);
        entityBuilder.property("status", 9).id(3, 8727943820749169798L);
        entityBuilder.property("timestamp", 6).id(4, 7425876386805879798L).flags(2);
        // Holds the id of the User that the userToOne relation points to, names User as its target
        // entity, and is indexed under index id 1.
        entityBuilder.property("userToOneId", "User", "userToOne", 11).id(5, 2665675871776576032L).flags(1548).indexId(1, 6315051631330745357L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDynamic(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Dynamic");
        entityBuilder.id(2, 5308079467066283651L).lastPropertyId(2, 6913128317455086089L);
        entityBuilder.flags(1);
        entityBuilder.property("keyid", 6).id(1, 117850478417518639L).flags(129);
        entityBuilder.property("dynamicid", 9).id(2, 6913128317455086089L);
        entityBuilder.entityDone();
    }

    private static void buildEntityFilter(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Filter");
        entityBuilder.id(3, 2252911916261497066L).lastPropertyId(2, 850186806058933825L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 655669558424288732L).flags(1);
        // keyword is indexed under index id 2, so Filter rows can be found by keyword without
        // going through every row.
        entityBuilder.property("keyword", 9).id(2, 850186806058933825L).flags(2048).indexId(2, 4947181436600364399L);
        entityBuilder.entityDone();
    }

    private static void buildEntityFriend(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Friend");
        entityBuilder.id(4, 8362597085649289729L).lastPropertyId(13, 5243699258497779502L);
        entityBuilder.flags(1);
        // The property named key takes property id 1 with the same type and flags the other
        // entities give their id property, while the property named id is declared like the text
        // fields.
        entityBuilder.property("key", 6).id(1, 5100250538644010103L).flags(1);
        entityBuilder.property("id", 9).id(2, 176016332084301564L);
        entityBuilder.property("name", 9).id(3, 5621132510845855191L);
        entityBuilder.property("portraitStr", 9).id(4, 7368783267080538440L);
        entityBuilder.property("displayName", 9).id(5, 984997057441293489L);
        entityBuilder.property("region", 9).id(6, 8663799643864511164L);
        entityBuilder.property("phoneNumber", 9).id(7, 4470184716845238516L);
        entityBuilder.property("status", 9).id(8, 5178403506701742916L);
        entityBuilder.property("timestamp", 6).id(9, 4814241703055486781L).flags(2);
        entityBuilder.property("letters", 9).id(10, 3050085446259001154L);
        entityBuilder.property("nameSpelling", 9).id(11, 8999278529746668530L);
        entityBuilder.property("displayNameSpelling", 9).id(12, 7137100659422829561L);
        // Friend's link to User has the same shape as BlackList's, but it uses index id 3 and
        // property id 13, which is why lastPropertyId above is 13.
        entityBuilder.property("userToOneId", "User", "userToOne", 11).id(13, 5243699258497779502L).flags(1548).indexId(3, 7438258718646660677L);
        entityBuilder.entityDone();
    }

    private static void buildEntitySearchHistory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("SearchHistory");
        entityBuilder.id(5, 1341174508563212874L).lastPropertyId(2, 9053324848412130265L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 8352373077531583272L).flags(1);
        // history takes index id 4, and its property id 2 is the id that SearchHistory_.history
        // carries and that SearchHistoryCursor writes values under.
        entityBuilder.property("history", 9).id(2, 9053324848412130265L).flags(2048).indexId(4, 198951470619562414L);
        entityBuilder.entityDone();
    }

    private static void buildEntityUser(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("User");
        // The entity pair (6, uid) is the one passed to lastEntityId, and lastPropertyId names
        // Weekcalltime's id 42 rather than the last line's 41, so a further property would need an
        // id above 42 and this pair raised to match.
        entityBuilder.id(6, 8695579482438496088L).lastPropertyId(42, 6827625165878756337L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7314285510903592412L).flags(1);
        // userid is User's only indexed property and backs the @Index on User.userid; its index
        // pair is the one given to lastIndexId.
        entityBuilder.property("userid", 9).id(2, 7298294381965780791L).flags(2048).indexId(5, 3639091861120083610L);
        entityBuilder.property("Status", 9).id(3, 3714444732853648905L);
        entityBuilder.property("Icon", 9).id(4, 76975199225705484L);
        entityBuilder.property("Nickname", 9).id(5, 1564627294798859838L);
        entityBuilder.property("Sex", 9).id(6, 8354171445514259069L);
        entityBuilder.property("Age", 9).id(7, 8555742169265017175L);
        entityBuilder.property("Height", 9).id(8, 6420502130640091328L);
        entityBuilder.property("Chest", 9).id(9, 453018893260075151L);
        entityBuilder.property("Hobby", 9).id(10, 8063259223004324740L);
        entityBuilder.property("Job", 9).id(11, 7948727499194208969L);
        entityBuilder.property("Ability", 9).id(12, 2050078305187247075L);
        entityBuilder.property("Txtsign", 9).id(13, 834810175503700658L);
        entityBuilder.property("Voicesign", 9).id(14, 6566683484043752017L);
        entityBuilder.property("City", 9).id(15, 8236123027551956005L);
        entityBuilder.property("Birthday", 9).id(16, 5623277974415876691L);
        entityBuilder.property("Charm", 9).id(17, 109658940889107060L);
        entityBuilder.property("Incom", 9).id(18, 4908024903833399814L);
        entityBuilder.property("Point", 9).id(19, 5414568016502494352L);
        entityBuilder.property("Wealth", 9).id(20, 1433744028591627800L);
        entityBuilder.property("Follow", 9).id(21, 7941830280827305742L);
        entityBuilder.property("Fans", 9).id(22, 2929180280975097373L);
        entityBuilder.property("Vorates", 9).id(23, 9082527657177215295L);
        entityBuilder.property("Vostatus", 9).id(24, 4384340158407913949L);
        entityBuilder.property("Voicecalltime", 9).id(25, 7371972231800383451L);
        entityBuilder.property("Virates", 9).id(26, 6643710380988532754L);
        entityBuilder.property("Vistatus", 9).id(27, 3245298392987811278L);
        entityBuilder.property("Videocalltime", 9).id(28, 2356286369357981340L);
        entityBuilder.property("Chatstatus", 9).id(29, 2341052225451571999L);
        entityBuilder.property("Chatforbid", 9).id(30, 6666374800873457739L);
        entityBuilder.property("Isauth", 9).id(31, 1474821807025018848L);
        entityBuilder.property("Isdate", 9).id(32, 7760006277896566461L);
        entityBuilder.property("Ismarital", 9).id(33, 7326702812329526031L);
        entityBuilder.property("Isfollow", 9).id(34, 1544657071441770922L);
        entityBuilder.property("Isvip", 9).id(35, 1482818867654160390L);
        entityBuilder.property("Vipexpired", 9).id(36, 1467125886446643681L);
        entityBuilder.property("Ispay", 9).id(37, 7803426346401486570L);
        entityBuilder.property("Callpraise", 9).id(38, 4864124883984083881L);
        // Listed between ids 38 and 39 yet holding 42, the highest User property id and the one
        // lastPropertyId records.
        entityBuilder.property("Weekcalltime", 9).id(42, 6827625165878756337L);
        entityBuilder.property("Callsuccesrate", 9).id(39, 400311858406185525L);
        entityBuilder.property("Secretphoto", 9).id(40, 7017407422399855141L);
        entityBuilder.property("Secretvideo", 9).id(41, 3815671887762080020L);
        entityBuilder.entityDone();
    }

    /**
     * Creates a new ObjectBox builder using all ObjectBox entity classes.
     */
    public static BoxStoreBuilder builder() {
        // The builder starts from getModel()'s bytes and then gets one entity(...) call for each
        // entity built there; opening a store from it is left to the caller.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(BlackList_.__INSTANCE);
        builder.entity(Dynamic_.__INSTANCE);
        builder.entity(Filter_.__INSTANCE);
        builder.entity(Friend_.__INSTANCE);
        builder.entity(SearchHistory_.__INSTANCE);
        builder.entity(User_.__INSTANCE);
        return builder;
    }

}

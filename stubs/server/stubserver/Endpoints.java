// Stand-in for the app's backend: one handler per NetworkApi method, over the Store.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.stream.Collectors;

import stubserver.BackendServer.Fail;
import stubserver.BackendServer.Handler;
import stubserver.BackendServer.Req;

import static stubserver.BackendServer.array;
import static stubserver.BackendServer.store;
import static stubserver.Store.d;
import static stubserver.Store.money;
import static stubserver.Store.s;
import static stubserver.Store.view;

class Endpoints {
    static final Map<String, Handler> TABLE = new HashMap<>();
    /** Calls answered without a session token. */
    static final Set<String> PUBLIC = new HashSet<>(Arrays.asList("getVerifyCode", "codeLogin", "passwordLogin",
            "openIdLogin", "phoneLogin", "login", "openLogin"));

    private static final String[] LIST_KEYS = {"Userid", "Nickname", "Icon", "Sex", "Age", "Isauth", "Anchorsort",
            "Voicecalltime", "Videocalltime", "Callsuccesrate", "Txtsign", "Ability", "Online"};
    private static final Map<String, String> PROFILE_FIELDS = new HashMap<>();

    static {
        String[] pairs = {"nickname", "Nickname", "birthday", "Birthday", "height", "Height", "chest", "Chest",
                "hobby", "Hobby", "job", "Job", "city", "City", "txtsign", "Txtsign", "maritalstatus", "Ismarital",
                "datestatus", "Isdate", "ability", "Ability", "txtstatus", "Txtstatus", "vostatus", "Vostatus",
                "vorates", "Vorates", "vistatus", "Vistatus", "virates", "Virates", "sephoto", "Secretphoto",
                "sevideo", "Secretvideo", "sex", "Sex", "pustatus", "Ispush", "gifthide", "Gifthide",
                "hideshow", "hideshow", "hidetop", "hidetop", "chatability", "Ability"};
        for (int i = 0; i < pairs.length; i += 2) {
            PROFILE_FIELDS.put(pairs[i], pairs[i + 1]);
        }
        accounts();
        profiles();
        discovery();
        social();
        dynamics();
        wallet();
        dates();
        tasks();
    }

    private static void on(String name, Handler h) {
        TABLE.put(name, h);
    }

    private static void accounts() {
        on("getVerifyCode", r -> {
            String phone = r.need("user");
            if (!phone.matches("1\\d{10}")) {
                throw new Fail("手机号格式不正确");
            }
            boolean known = store.findBy("phone", phone) != null;
            if ("regcode".equals(r.pathArg) && known) {
                throw new Fail("该手机号已注册，请直接登录");
            }
            if ("findcode".equals(r.pathArg) && !known) {
                throw new Fail("该手机号尚未注册");
            }
            String code = String.format("%04d", new Random().nextInt(10000));
            store.codes.put(phone, code);
            System.out.println("[backend] sms code for " + phone + ": " + code);
            return "验证码已发送";
        });
        on("codeLogin", r -> {
            String phone = r.need("user");
            checkCode(phone, r.need("code"));
            JsonObject u = store.findBy("phone", phone);
            if (u == null) {
                u = store.newUser(phone, r.need("upwd"));
                u.addProperty("City", r.get("location"));
                u.addProperty("lnglat", r.get("lnglat"));
            }
            return store.login(u);
        });
        Handler password = r -> {
            JsonObject u = store.findBy("phone", r.need("user"));
            if (u == null) {
                throw new Fail("账号不存在");
            }
            if (!s(u, "upwd").equals(r.get("upwd"))) {
                throw new Fail("密码错误");
            }
            return store.login(u);
        };
        on("passwordLogin", password);
        on("login", password);
        Handler open = r -> {
            String openid = r.need("openid");
            JsonObject u = store.findBy("openid", openid);
            if (u == null) {
                u = store.newUser("", "");
                u.addProperty("openid", openid);
                u.addProperty("opentype", r.p.containsKey("openidtype") ? r.get("openidtype") : r.get("opentype"));
                u.addProperty("Nickname", r.get("nickname"));
                u.addProperty("Sex", r.get("gender"));
                u.addProperty("City", r.get("location"));
                u.addProperty("lnglat", r.get("lnglat"));
            }
            return store.login(u);
        };
        on("openIdLogin", open);
        on("openLogin", open);
        on("phoneLogin", r -> {
            String phone = r.need("user");
            JsonObject u = store.findBy("phone", phone);
            if (u == null) {
                throw new Fail("该手机号尚未注册");
            }
            checkCode(phone, r.need("code"));
            u.addProperty("upwd", r.need("upwd"));
            return "密码已重置";
        });
        on("applyCertify", r -> {
            r.me.addProperty("cancel", System.currentTimeMillis());
            return "申请成功，账号将在审核后注销";
        });
        on("realAuth", r -> {
            byte[] selfie;
            try {
                selfie = java.util.Base64.getMimeDecoder().decode(r.need("auth"));
            } catch (IllegalArgumentException e) {
                selfie = new byte[0];
            }
            if (selfie.length == 0) {
                throw new Fail("照片格式不正确");
            }
            if (!r.get("userid").isEmpty() && !r.get("userid").equals(r.uid)) {
                throw new Fail("用户不匹配");
            }
            String phone = r.get("user");
            if (!phone.isEmpty()) {
                JsonObject other = store.findBy("phone", phone);
                if (other != null && other != r.me) {
                    throw new Fail("该手机号已绑定其他账号");
                }
                checkCode(phone, r.need("code"));
                r.me.addProperty("phone", phone);
            }
            BackendServer.Upload f = new BackendServer.Upload();
            f.field = "auth";
            f.filename = "auth.jpg";
            f.data = selfie;
            r.me.addProperty("authphoto", store.keep(f));
            r.me.addProperty("Isauth", "1");
            return "认证成功";
        });
    }

    private static void checkCode(String phone, String code) {
        if (!code.equals(store.codes.get(phone))) {
            throw new Fail("验证码错误");
        }
        store.codes.remove(phone);
    }

    private static void profiles() {
        on("getUserInfo", r -> {
            JsonObject u = store.user(r.need("userid"));
            String id = s(u, "Userid");
            JsonObject info = view(u);
            info.addProperty("Isfollow", store.follows(r.uid).contains(id) ? "1" : "0");
            info.addProperty("Follow", String.valueOf(store.follows(id).size()));
            info.addProperty("Fans", String.valueOf(fansOf(id).size()));
            info.addProperty("Qinmivalue", String.valueOf(store.intimacy.getOrDefault(r.uid + ">" + id, 0)));
            if ("all".equals(r.get("category")) && !id.equals(r.uid) && !"1".equals(s(r.me, "hideshow"))) {
                JsonObject visit = new JsonObject();
                visit.addProperty("visitor", r.uid);
                visit.addProperty("visited", id);
                visit.addProperty("Date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                store.footprints.removeIf(f -> s(f, "visitor").equals(r.uid) && s(f, "visited").equals(id));
                store.footprints.add(0, visit);
                store.touch("footprint:" + id);
            }
            JsonObject o = new JsonObject();
            o.add("Userinfo", info);
            o.add("Giftinfo", u.has("gifts") ? u.get("gifts") : new JsonArray());
            return o;
        });
        Handler update = r -> {
            String url = "";
            String name = r.get("nickname");
            if (!name.isEmpty() && (store.forbidden(name) != null || nameTaken(name, r.uid))) {
                throw new Fail("昵称不可用");
            }
            String sign = r.get("txtsign");
            if (store.forbidden(sign) != null) {
                throw new Fail("签名包含敏感词");
            }
            r.p.forEach((k, v) -> {
                if (PROFILE_FIELDS.containsKey(k)) {
                    r.me.addProperty(PROFILE_FIELDS.get(k), v);
                }
            });
            for (BackendServer.Upload f : r.files) {
                String link = store.keep(f);
                if (f.field.equals("ico")) {
                    r.me.addProperty("Icon", link);
                    url = link;
                } else if (f.field.equals("voice")) {
                    r.me.addProperty("Voicesign", link);
                    url = url.startsWith("http") ? url : link;
                } else if (f.field.equals("auth")) {
                    r.me.addProperty("authphoto", link);
                    r.me.addProperty("Isauth", "2");
                }
            }
            return url;
        };
        on("updateProfile", update);
        on("updateBasicInfo", update);
        on("uploadSecretMedia", update);
        on("updatePrivacy", update);
        on("updateSettings", update);
        on("updateChatAbility", r -> {
            // an anchor application (AnchorActivity): the skills are kept and the review starts
            Object answer = update.call(r);
            if (s(r.me, "Isanchor").equals("0")) {
                r.me.addProperty("Isanchor", "2");
            }
            return answer;
        });
        on("checkNickname", r -> {
            if (nameTaken(r.need("nickname"), r.uid)) {
                return "昵称已被使用";
            }
            throw new Fail("昵称可以使用");
        });
        Handler skills = r -> store.seed.get("skills");
        on("getAbilities", skills);
        on("getAbility", skills);
        on("getAbilityList", skills);
        on("getChatHi", r -> store.seed.get("chathi"));
        on("getPhotos", r -> {
            JsonObject u = store.user(r.need("userid"));
            String only = r.get("category").equals("public") ? "0" : r.get("category").equals("private") ? "1" : "";
            JsonArray list = new JsonArray();
            for (JsonObject p : photos(u)) {
                if (only.isEmpty() || only.equals(s(p, "Private"))) {
                    JsonObject v = p.deepCopy();
                    v.addProperty("Islike", store.photoLikes.contains(r.uid + ">" + s(u, "Userid") + ":" + s(p, "Picid")));
                    list.add(v);
                }
            }
            JsonObject o = new JsonObject();
            o.add("Photolist", list);
            return o;
        });
        on("uploadPhotos", r -> {
            if (r.files.isEmpty()) {
                throw new Fail("请选择照片");
            }
            JsonArray mine = r.me.has("photos") ? r.me.getAsJsonArray("photos") : new JsonArray();
            JsonArray added = new JsonArray();
            for (BackendServer.Upload f : r.files) {
                String url = store.keep(f);
                JsonObject p = new JsonObject();
                p.addProperty("Picid", store.newId());
                p.addProperty("Small", url);
                p.addProperty("Large", url);
                p.addProperty("Private", r.get("category").equals("private") ? "1" : "0");
                p.addProperty("Price", "0");
                p.addProperty("Like", "0");
                p.addProperty("Islike", false);
                p.addProperty("Gift", "0");
                p.addProperty("Datetime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
                mine.add(p);
                added.add(p);
            }
            r.me.add("photos", mine);
            JsonObject o = new JsonObject();
            o.add("Photolist", added);
            return o;
        });
        on("deletePhotos", r -> {
            Set<String> ids = new HashSet<>(Arrays.asList(r.need("picids").split(",")));
            JsonArray kept = new JsonArray();
            for (JsonObject p : photos(r.me)) {
                if (!ids.contains(s(p, "Picid"))) {
                    kept.add(p);
                }
            }
            if (kept.size() == photos(r.me).size()) {
                throw new Fail("照片不存在");
            }
            r.me.add("photos", kept);
            return "删除成功";
        });
        on("setPhotoPrice", r -> {
            Set<String> ids = new HashSet<>(Arrays.asList(r.need("picids").split(",")));
            double price;
            try {
                price = Double.parseDouble(r.need("price"));
            } catch (NumberFormatException e) {
                throw new Fail("价格不正确");
            }
            if (price < 0) {
                throw new Fail("价格不正确");
            }
            int n = 0;
            for (JsonObject p : photos(r.me)) {
                if (ids.contains(s(p, "Picid"))) {
                    p.addProperty("Price", money(price));
                    n++;
                }
            }
            if (n == 0) {
                throw new Fail("照片不存在");
            }
            return "设置成功";
        });
        on("likePhoto", r -> {
            JsonObject u = store.user(r.need("touserid"));
            String picid = r.need("picid");
            JsonObject photo = null;
            for (JsonObject p : photos(u)) {
                if (s(p, "Picid").equals(picid)) {
                    photo = p;
                }
            }
            if (photo == null) {
                throw new Fail("照片不存在");
            }
            String key = r.uid + ">" + s(u, "Userid") + ":" + picid;
            boolean like = !r.get("mode").equals("unlike");
            if (like ? !store.photoLikes.add(key) : !store.photoLikes.remove(key)) {
                throw new Fail(like ? "已经赞过了" : "尚未点赞");
            }
            photo.addProperty("Like", money(d(photo, "Like") + (like ? 1 : -1)));
            return like ? "点赞成功" : "已取消点赞";
        });
        on("getPicPhotos", r -> {
            JsonObject u = store.user(r.need("userid"));
            // the picture the profile is shared as (ShareDialog sends it as an image, or copies it)
            return photos(u).isEmpty() ? s(u, "Icon") : s(photos(u).get(0), "Large");
        });
        on("getFootprints", r -> {
            r.cached("footprint:" + r.uid);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : store.footprints) {
                if (s(f, "visited").equals(r.uid) && store.users.containsKey(s(f, "visitor"))) {
                    JsonObject v = view(store.users.get(s(f, "visitor")), "Userid", "Nickname", "Icon", "Sex", "Age", "Isauth", "Isvip");
                    v.add("Date", f.get("Date"));
                    list.add(v);
                }
            }
            r.me.addProperty("seenVisits", list.size());
            return page(list, r, 20);
        });
        on("getUserStatus", r -> {
            store.footprints.removeIf(f -> s(f, "visited").equals(r.uid));
            r.me.addProperty("seenVisits", 0);
            store.touch("footprint:" + r.uid);
            return "访客记录已清空";
        });
    }

    private static List<JsonObject> photos(JsonObject u) {
        List<JsonObject> list = new ArrayList<>();
        if (u.has("photos")) {
            u.getAsJsonArray("photos").forEach(e -> list.add(e.getAsJsonObject()));
        }
        return list;
    }

    private static boolean nameTaken(String name, String uid) {
        JsonObject other = store.findBy("Nickname", name);
        return other != null && !s(other, "Userid").equals(uid);
    }

    private static List<String> fansOf(String id) {
        return store.following.entrySet().stream().filter(e -> e.getValue().contains(id))
                .map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** Other users the viewer may see in lists: not banned, not blocked, the other sex when known. */
    private static List<JsonObject> others(Req r, boolean otherSex) {
        String sex = s(r.me, "Sex");
        return store.users.values().stream()
                .filter(u -> !s(u, "Userid").equals(r.uid) && !s(u, "Status").equals("1"))
                .filter(u -> !store.blocked(r.uid, s(u, "Userid")))
                .filter(u -> !otherSex || sex.isEmpty() || !sex.equals(s(u, "Sex")))
                .collect(Collectors.toList());
    }

    private static JsonObject page(List<JsonObject> all, Req r, int defLimit) {
        int limit = Math.max(1, r.num("limit", defLimit));
        // the app sends a page index as "offset" (0, 1, 2 ... from its load-more counters)
        int offset = Math.max(0, r.num("offset", 0)) * limit;
        List<JsonObject> part = all.subList(Math.min(offset, all.size()), Math.min(all.size(), offset + limit));
        JsonObject o = new JsonObject();
        o.addProperty("Count", part.size());
        o.addProperty("Offset", offset);
        o.addProperty("Total", all.size());
        o.add("List", array(part));
        return o;
    }

    private static JsonObject viewurl() {
        JsonObject v = new JsonObject();
        v.addProperty("Status", "0");
        v.addProperty("Url", "");
        return v;
    }

    private static double[] lnglat(String text) {
        String[] p = text.split("\\$");
        try {
            return new double[]{Double.parseDouble(p[0]), Double.parseDouble(p[1])};
        } catch (RuntimeException e) {
            return new double[]{0, 0};
        }
    }

    private static double km(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
                + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    private static void discovery() {
        on("getRecommendList", r -> {
            List<JsonObject> list = others(r, true).stream()
                    .sorted(Comparator.comparingDouble((JsonObject u) -> -d(u, "Anchorsort")))
                    .map(u -> view(u, LIST_KEYS)).collect(Collectors.toList());
            JsonObject o = page(list, r, 10);
            o.add("Viewurl", viewurl());
            return o;
        });
        on("getNearList", r -> {
            double[] here = lnglat(r.get("location"));
            List<JsonObject> list = others(r, true).stream()
                    .sorted(Comparator.comparingDouble((JsonObject u) -> km(here, lnglat(s(u, "lnglat")))))
                    .map(u -> {
                        JsonObject v = view(u, LIST_KEYS);
                        v.addProperty("Distance", String.format("%.1fkm", km(here, lnglat(s(u, "lnglat")))));
                        return v;
                    }).collect(Collectors.toList());
            JsonObject o = page(list, r, 20);
            o.add("Viewurl", viewurl());
            return o;
        });
        on("getNewerList", r -> {
            List<JsonObject> list = others(r, true).stream()
                    .sorted(Comparator.comparingDouble((JsonObject u) -> -d(u, "created")))
                    .map(u -> view(u, LIST_KEYS)).collect(Collectors.toList());
            JsonObject o = page(list, r, 20);
            o.add("Viewurl", viewurl());
            return o;
        });
        on("search", r -> {
            String marriage = r.get("marriage"), city = r.get("city"), other = r.get("other").trim();
            String marital = marriage.equals("single") ? "0" : marriage.equals("married") ? "1" : marriage.equals("divorced") ? "2" : "";
            String sortKey = "created";
            switch (r.get("richer").isEmpty() ? r.get("anchor") : r.get("richer")) {
                case "push": sortKey = "Anchorsort"; break;
                case "moods": case "charm": sortKey = "Charm"; break;
                case "money": sortKey = "Wealth"; break;
                case "reward": sortKey = "sent"; break;
                default: break;
            }
            String key = sortKey;
            List<JsonObject> list = others(r, false).stream()
                    .filter(u -> marital.isEmpty() || marital.equals(s(u, "Ismarital")))
                    .filter(u -> !r.get("date").equals("yes") || s(u, "Isdate").equals("1"))
                    .filter(u -> city.isEmpty() || s(u, "City").contains(city))
                    .filter(u -> other.isEmpty() || s(u, "Nickname").contains(other) || s(u, "Userid").equals(other))
                    .sorted(Comparator.comparingDouble((JsonObject u) -> -d(u, key)))
                    .map(u -> {
                        JsonObject v = view(u, "Wealth", "Userid", "Sex", "Icon", "Vorates", "Nickname", "Virates", "Vostatus", "Vistatus");
                        v.addProperty("Isfollow", store.follows(r.uid).contains(s(u, "Userid")) ? "1" : "0");
                        return v;
                    }).collect(Collectors.toList());
            return page(list, r, 20);
        });
        on("getRanking", r -> {
            String category = r.get("category"), mode = r.get("mode");
            long since = mode.equals("day") ? startOf(Calendar.DAY_OF_MONTH) : mode.equals("month") ? startOf(Calendar.MONTH) : 0;
            String kind = category.equals("income") || category.equals("goddess") ? "income" : "spend";
            Map<String, Double> kpi = new HashMap<>();
            for (JsonObject u : store.users.values()) {
                if (category.equals("goddess") && !s(u, "Sex").equals("1")) {
                    continue;
                }
                double v = 0;
                if (since == 0) {
                    v = d(u, category.equals("goddess") ? "Charm" : category.equals("income") ? "Incom" : "sent");
                } else {
                    for (JsonObject rec : store.records.getOrDefault(s(u, "Userid"), new ArrayList<>())) {
                        if (rec.get("time").getAsLong() >= since && s(rec, "kind").equals(kind)
                                && (!category.equals("reward") || s(rec, "Title").startsWith("礼物"))) {
                            v += rec.get("amount").getAsDouble();
                        }
                    }
                }
                if (v > 0) {
                    kpi.put(s(u, "Userid"), v);
                }
            }
            List<String> ids = kpi.keySet().stream().sorted(Comparator.comparingDouble(id -> -kpi.get(id))).collect(Collectors.toList());
            List<JsonObject> list = new ArrayList<>();
            for (String id : ids) {
                JsonObject u = store.users.get(id);
                JsonObject v = view(u, "Txtsign", "Icon", "Age", "Nickname", "Chest", "Userid", "Isvip", "Sex", "Ismarital");
                v.addProperty("Kpi", "1".equals(s(u, "hidetop")) ? "保密" : money(kpi.get(id)));
                v.addProperty("Sortid", list.size() + 1);
                list.add(v);
            }
            JsonObject o = new JsonObject();
            int mine = ids.indexOf(r.uid);
            // "my rank$gap to No.1", as RankingTabFragment splits it
            double top = ids.isEmpty() ? 0 : kpi.get(ids.get(0));
            o.addProperty("Ranking", (mine < 0 ? "未上榜" : String.valueOf(mine + 1)) + "$" + money(top - (mine < 0 ? 0 : kpi.get(r.uid))));
            o.add("List", array(list));
            return o;
        });
        Handler banners = r -> {
            JsonObject o = new JsonObject();
            o.add("Bannerlist", store.seed.get("banners"));
            o.add("Giftlist", array(store.giftLog.subList(0, Math.min(10, store.giftLog.size()))));
            o.add("Exchanglist", array(store.exchangeLog.subList(0, Math.min(10, store.exchangeLog.size()))));
            return o;
        };
        on("getDynamicBanners", banners);
        on("getBannerList", banners);
        on("checkAnchor", r -> {
            if (!s(r.me, "Isauth").equals("1")) {
                throw new Fail("请先完成真人认证");
            }
            return new JsonObject();
        });
        on("getInviteShare", r -> {
            JsonObject o = store.seed.getAsJsonObject("share").deepCopy();
            o.addProperty("Shareurl", store.host + "yaoqing/?userid=" + r.uid);
            return o;
        });
    }

    private static long startOf(int field) {
        Calendar c = Calendar.getInstance();
        if (field == Calendar.MONTH) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static void social() {
        Handler follow = r -> {
            String id = store.user(r.need("followedid")).get("Userid").getAsString();
            if (id.equals(r.uid)) {
                throw new Fail("不能关注自己");
            }
            if (!store.follows(r.uid).add(id)) {
                throw new Fail("已经关注过了");
            }
            store.touch("follow:" + r.uid, "fans:" + id);
            return "关注成功";
        };
        on("follow", follow);
        on("addFollow", follow);
        on("cancelFollow", r -> {
            String id = r.need("followedid");
            if (!store.follows(r.uid).remove(id)) {
                throw new Fail("尚未关注");
            }
            store.touch("follow:" + r.uid, "fans:" + id);
            return "已取消关注";
        });
        on("getFollowList", r -> {
            String fansOf = r.get("followedid");
            r.cached(fansOf.isEmpty() ? "follow:" + r.uid : "fans:" + fansOf);
            List<String> ids = fansOf.isEmpty() ? new ArrayList<>(store.follows(r.uid)) : fansOf(fansOf);
            List<JsonObject> list = new ArrayList<>();
            for (String id : ids) {
                JsonObject v = view(store.users.get(id), "Userid", "Nickname", "Icon", "Sex", "Age", "Isauth", "Isvip", "Txtsign");
                String alias = store.aliases.get(r.uid + ">" + id);
                if (alias != null && fansOf.isEmpty()) {
                    v.addProperty("Nickname", alias);
                }
                list.add(v);
            }
            return page(list, r, 20);
        });
        on("setAliasName", r -> {
            String id = r.need("followedid");
            if (!store.follows(r.uid).contains(id)) {
                throw new Fail("只能给关注的人设置备注");
            }
            store.aliases.put(r.uid + ">" + id, r.get("aliasname"));
            store.touch("follow:" + r.uid);
            return "备注已保存";
        });
        on("blockUser", r -> {
            String id = s(store.user(r.need("touserid")), "Userid");
            if (store.blocked(r.uid, id)) {
                throw new Fail("已在黑名单中");
            }
            JsonObject b = new JsonObject();
            b.addProperty("Id", store.newId());
            b.addProperty("owner", r.uid);
            b.addProperty("Userid", id);
            store.blacklist.add(0, b);
            return "已加入黑名单";
        });
        on("getBlacklist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : store.blacklist) {
                if (s(b, "owner").equals(r.uid)) {
                    JsonObject v = view(store.users.get(s(b, "Userid")), "Userid", "Nickname", "Icon");
                    v.add("Id", b.get("Id"));
                    list.add(v);
                }
            }
            return page(list, r, 20);
        });
        on("removeBlack", r -> {
            String id = r.need("blackid");
            if (!store.blacklist.removeIf(b -> s(b, "Id").equals(id) && s(b, "owner").equals(r.uid))) {
                throw new Fail("记录不存在");
            }
            return "已移出黑名单";
        });
        Handler report = r -> {
            store.user(r.need("touserid"));
            JsonObject o = new JsonObject();
            o.addProperty("from", r.uid);
            o.addProperty("touserid", r.get("touserid"));
            o.addProperty("classid", r.get("classid"));
            store.reports.add(o);
            return "举报成功，我们会尽快处理";
        };
        on("report", report);
        on("reportUser", report);
    }

    private static JsonObject post(String id) {
        for (JsonObject p : store.posts) {
            if (s(p, "Id").equals(id)) {
                return p;
            }
        }
        throw new Fail("动态不存在");
    }

    private static void dynamics() {
        Handler list = r -> {
            String touser = r.get("touserid"), search = r.get("search");
            List<JsonObject> out = new ArrayList<>();
            List<JsonObject> all = new ArrayList<>(store.posts);
            all.sort(Comparator.comparingLong((JsonObject p) -> -p.get("time").getAsLong()));
            if (search.equals("push")) {
                all.sort(Comparator.comparingDouble((JsonObject p) -> -d(p, "Likes")));
            }
            for (JsonObject p : all) {
                String author = s(p, "userid");
                JsonObject u = store.users.get(author);
                if (u == null || store.blocked(r.uid, author) || (!touser.isEmpty() && !touser.equals(author))
                        || (search.equals("follow") && !store.follows(r.uid).contains(author))) {
                    continue;
                }
                JsonObject v = view(p, "Id", "Title", "Location", "Likes", "Rates", "Price", "Picinfo", "Videoinfo");
                v.addProperty("Datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(p.get("time").getAsLong())));
                v.addProperty("Islike", store.postLikes.contains(r.uid + ">" + s(p, "Id")) ? "1" : "0");
                v.addProperty("Isfollow", store.follows(r.uid).contains(author) ? "1" : "0");
                v.add("Userinfo", view(u, "Userid", "Nickname", "Icon"));
                out.add(v);
            }
            return page(out, r, 20);
        };
        on("getDynamicList", list);
        on("getDynamics", list);
        on("uploadDynamic", r -> {
            String title = r.get("title");
            if (store.forbidden(title) != null) {
                throw new Fail("内容包含敏感词，请修改后发布");
            }
            if (title.trim().isEmpty() && r.files.isEmpty()) {
                throw new Fail("请输入内容或选择图片");
            }
            JsonObject p = new JsonObject();
            p.addProperty("Id", store.newId());
            p.addProperty("userid", r.uid);
            p.addProperty("Title", title);
            p.addProperty("Location", r.get("location"));
            p.addProperty("lnglat", r.get("lnglat"));
            p.addProperty("Rates", r.get("rates").isEmpty() ? "0" : r.get("rates"));
            p.addProperty("Price", p.get("Rates").getAsString());
            p.addProperty("Likes", "0");
            p.addProperty("time", System.currentTimeMillis());
            JsonArray pics = new JsonArray();
            for (BackendServer.Upload f : r.files) {
                JsonObject media = new JsonObject();
                String url = store.keep(f);
                media.addProperty("Original", url);
                media.addProperty("Thumbnail", url);
                if (f.type.startsWith("video") || f.filename.endsWith(".mp4")) { // the app sends every part as multipart/form-data
                    p.add("Videoinfo", media);
                } else {
                    pics.add(media);
                }
            }
            p.add("Picinfo", pics);
            store.posts.add(0, p);
            return "发布成功";
        });
        on("requestDynamic", r -> {
            // the app sends it from the delete button on its own posts and drops the post on success
            JsonObject p = post(r.need("newsid"));
            if (!s(p, "userid").equals(r.uid)) {
                throw new Fail("只能删除自己的动态");
            }
            store.posts.remove(p);
            return "删除成功";
        });
        on("postDynamicAction", r -> {
            JsonObject p = post(r.need("newsid"));
            String mode = r.need("mode");
            p.addProperty(mode, d(p, mode) + 1);
            return "ok";
        });
        on("getCategoryTips", r -> {
            JsonObject u = store.user(r.need("userid"));
            long n = store.posts.stream().filter(p -> s(p, "userid").equals(s(u, "Userid"))).count();
            return s(u, "Nickname") + "共发布了" + n + "条动态";
        });
        on("changeDynamicMode", r -> {
            JsonObject p = post(r.need("newsid"));
            String key = r.uid + ">" + s(p, "Id");
            boolean like = !r.get("mode").equals("unlike");
            if (like ? !store.postLikes.add(key) : !store.postLikes.remove(key)) {
                throw new Fail(like ? "已经赞过了" : "尚未点赞");
            }
            p.addProperty("Likes", money(d(p, "Likes") + (like ? 1 : -1)));
            return like ? "点赞成功" : "已取消点赞";
        });
        on("likeUser", r -> {
            JsonObject u = store.user(r.need("touserid"));
            if (!store.userLikes.add(r.uid + ">" + s(u, "Userid"))) {
                throw new Fail("已经赞过TA了");
            }
            u.addProperty("Charm", money(d(u, "Charm") + 1));
            return "点赞成功";
        });
        on("payCost", r -> payFor(r, r.get("sceneid").isEmpty() ? "打赏" : "付费查看"));
        on("unlock", r -> payFor(r, "解锁内容"));
        on("unlockContent", r -> payFor(r, "解锁私密照片"));
        Handler gift = r -> {
            JsonObject to = store.user(r.need("touserid"));
            JsonObject g = gift(r.need("giftid"));
            int number = Math.max(1, r.num("number", 1));
            double left = store.pay(r.me, to, d(g, "Price") * number, "礼物 " + s(g, "Title") + " x" + number);
            JsonArray wall = to.has("gifts") ? to.getAsJsonArray("gifts") : new JsonArray();
            JsonObject row = null;
            for (JsonElement e : wall) {
                if (s(e.getAsJsonObject(), "Title").equals(s(g, "Title"))) {
                    row = e.getAsJsonObject();
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("Title", s(g, "Title"));
                row.addProperty("Pic", s(g, "Picurl"));
                row.addProperty("Amount", "0");
                wall.add(row);
            }
            row.addProperty("Amount", money(d(row, "Amount") + number));
            to.add("gifts", wall);
            JsonObject log = new JsonObject();
            log.addProperty("Fromid", r.uid);
            log.addProperty("Fromname", s(r.me, "Nickname"));
            log.addProperty("Fromhead", s(r.me, "Icon"));
            log.addProperty("Toid", s(to, "Userid"));
            log.addProperty("Toname", s(to, "Nickname"));
            log.addProperty("Tohead", s(to, "Icon"));
            log.addProperty("Gifturl", s(g, "Picurl"));
            store.giftLog.add(0, log);
            JsonObject o = new JsonObject();
            o.addProperty("Money", (float) left);
            return o;
        };
        on("giveGift", gift);
        on("sendGift", gift);
        on("getGiftList", r -> {
            r.cached("gift");
            JsonObject o = new JsonObject();
            o.add("Giftlist", store.seed.get("gifts"));
            return o;
        });
    }

    private static Object payFor(Req r, String what) {
        JsonObject to = store.user(r.need("touserid"));
        double cost;
        try {
            cost = Double.parseDouble(r.need("cost"));
        } catch (NumberFormatException e) {
            throw new Fail("金额不正确");
        }
        store.pay(r.me, to, cost, what);
        return "支付成功";
    }

    private static JsonObject gift(String id) {
        for (Map.Entry<String, JsonElement> cat : store.seed.getAsJsonObject("gifts").entrySet()) {
            for (JsonElement e : cat.getValue().getAsJsonArray()) {
                if (s(e.getAsJsonObject(), "Giftid").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new Fail("礼物不存在");
    }

    private static JsonObject product(String category, String id) {
        JsonArray list = store.seed.getAsJsonObject("products").getAsJsonArray(category.equals("1") ? "pay" : category);
        if (list != null) {
            for (JsonElement e : list) {
                if (s(e.getAsJsonObject(), "Porid").equals(id)) {
                    return e.getAsJsonObject();
                }
            }
        }
        // The VIP pages order with category "pay" too: the product id alone names the product then.
        if (category.equals("1") || category.equals("pay")) {
            for (Map.Entry<String, JsonElement> c : store.seed.getAsJsonObject("products").entrySet()) {
                if (!c.getKey().equals("pay")) {
                    for (JsonElement e : c.getValue().getAsJsonArray()) {
                        if (s(e.getAsJsonObject(), "Porid").equals(id)) {
                            return e.getAsJsonObject();
                        }
                    }
                }
            }
        }
        throw new Fail("商品不存在");
    }

    private static void wallet() {
        on("getChannelMoney", r -> {
            String channel = r.need("channelid");
            JsonElement bonus = store.seed.getAsJsonObject("channels").get(channel);
            if (bonus == null) {
                throw new Fail("渠道不存在");
            }
            if (r.me.has("channelBonus")) {
                throw new Fail("奖励已经领取过了");
            }
            r.me.addProperty("channelBonus", channel);
            r.me.addProperty("Wealth", money(d(r.me, "Wealth") + bonus.getAsDouble()));
            store.record(r.uid, "income", "渠道奖励", channel, "赠送", bonus.getAsDouble(), "");
            return "领取成功";
        });
        Handler join = r -> {
            String channel = r.need("channelid");
            if (!store.seed.getAsJsonObject("channels").has(channel)) {
                throw new Fail("渠道不存在");
            }
            r.me.addProperty("channel", channel);
            return "ok";
        };
        on("joinChannel", join);
        on("submitChannel", join);
        on("sendQinmi", r -> {
            String id = s(store.user(r.need("userid")), "Userid");
            int add = r.num("qinmival", 0);
            if (add <= 0) {
                throw new Fail("亲密值不正确");
            }
            store.intimacy.merge(r.uid + ">" + id, add, Integer::sum);
            store.intimacy.merge(id + ">" + r.uid, add, Integer::sum);
            return "ok";
        });
        on("getUnreadCount", r -> {
            long visits = store.footprints.stream().filter(f -> s(f, "visited").equals(r.uid)).count();
            return (int) Math.max(0, visits - (long) d(r.me, "seenVisits"));
        });
        on("getHelloCount", r -> (int) d(r.me, "hellos"));
        on("getHello", r -> hello(r));
        on("sendHello", r -> {
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            if (today.equals(s(r.me, "helloDay"))) {
                throw new Fail("今天已经打过招呼了");
            }
            JsonObject o = hello(r);
            for (JsonElement e : o.getAsJsonArray("Userlist")) {
                JsonObject u = store.users.get(s(e.getAsJsonObject(), "Userid"));
                u.addProperty("hellos", d(u, "hellos") + 1);
            }
            r.me.addProperty("helloDay", today);
            return o;
        });
        on("sendMessage", r -> {
            String text = r.need("message");
            if (store.forbidden(text) != null) {
                throw new Fail("消息包含敏感词");
            }
            JsonObject m = new JsonObject();
            m.addProperty("from", r.uid);
            m.addProperty("tolist", r.need("tolist"));
            m.addProperty("message", text);
            store.messages.add(m);
            return "发送成功";
        });
        on("getRechargeList", r -> {
            String category = r.need("category");
            r.cached("recharge:" + category);
            JsonArray list = store.seed.getAsJsonObject("products").getAsJsonArray(category.equals("1") ? "pay" : category);
            if (list == null) {
                throw new Fail("分类不存在");
            }
            JsonObject o = new JsonObject();
            o.add("Productlist", list);
            o.add("Viewurl", viewurl());
            return o;
        });
        on("wechatPay", r -> {
            JsonObject order = order(r, "wechat");
            JsonObject res = new JsonObject();
            // Prepay_id here is this store's own order id, and Mch_id and Sign are fixed texts.
            // WeChat Pay issues prepay ids itself through its unified order call, and a client can
            // open payment only with a signature made with the merchant key.
            res.addProperty("Mch_id", "YOUR_WECHAT_MCH_ID");
            res.addProperty("Prepay_id", s(order, "Orderid"));
            res.addProperty("Nonce_str", Long.toHexString(new Random().nextLong()));
            res.addProperty("Timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            res.addProperty("Sign", "YOUR_WECHAT_SIGN");
            JsonObject o = new JsonObject();
            o.add("Result", res);
            return o;
        });
        on("aliPay", r -> {
            JsonObject order = order(r, "alipay");
            JsonObject o = new JsonObject();
            // The order string carries only three fields and a fixed sign text. The Alipay app
            // payment SDK expects a full order string (app_id, method, biz_content and others)
            // signed with the merchant's private key.
            o.addProperty("Sign", "out_trade_no=" + s(order, "Orderid") + "&total_amount=" + s(order, "Money")
                    + "&subject=" + s(order, "Title") + "&sign=YOUR_ALIPAY_SIGN");
            return o;
        });
        on("withdraw", r -> {
            double amount;
            try {
                amount = Double.parseDouble(r.need("money"));
            } catch (NumberFormatException e) {
                throw new Fail("金额不正确");
            }
            String account = r.need("alipay"), name = r.need("payname");
            if (!s(r.me, "Isauth").equals("1")) {
                throw new Fail("请先完成实名认证");
            }
            if (amount <= 0 || d(r.me, "Incom") < amount) {
                throw new Fail("可提现余额不足");
            }
            r.me.addProperty("Incom", money(d(r.me, "Incom") - amount));
            store.record(r.uid, "withdraw", "提现", name + " " + account, "提现到支付宝", -amount, "审核中");
            JsonObject log = new JsonObject();
            log.addProperty("Fromname", s(r.me, "Nickname"));
            log.addProperty("Fromhead", s(r.me, "Icon"));
            log.addProperty("Money", money(amount));
            store.exchangeLog.add(0, log);
            return "提现申请已提交";
        });
        on("getRecords", r -> {
            String month = r.get("month");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject rec : store.records.getOrDefault(r.uid, new ArrayList<>())) {
                if (month.isEmpty() || inMonth(rec.get("time").getAsLong(), month)) {
                    list.add(view(rec, "Title", "Named", "Explain", "Number", "Paystatus", "Datetime"));
                }
            }
            JsonObject o = page(list, r, 20);
            o.add("Incomelist", o.remove("List"));
            return o;
        });
    }

    private static boolean inMonth(long time, String month) {
        String[] p = month.split("-");
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return p.length >= 2 && String.valueOf(c.get(Calendar.YEAR)).equals(p[0])
                && String.valueOf(c.get(Calendar.MONTH) + 1).equals(String.valueOf(Integer.parseInt(p[1])));
    }

    private static JsonObject order(Req r, String paytype) {
        String category = r.need("category");
        JsonObject product = product(category, r.need("proid"));
        JsonObject o = new JsonObject();
        o.addProperty("Orderid", "NO" + store.newId());
        o.addProperty("userid", r.uid);
        o.addProperty("Porid", s(product, "Porid"));
        o.addProperty("category", category);
        o.addProperty("touserid", r.get("touserid"));
        o.addProperty("point", r.get("point"));
        o.addProperty("paytype", paytype);
        o.addProperty("Title", s(product, "Title"));
        o.addProperty("Money", s(product, "Money"));
        o.addProperty("status", "unpaid");
        store.orders.add(o);
        store.record(r.uid, "order", s(product, "Title"), paytype, "订单 " + s(o, "Orderid"), d(product, "Money"), "未支付");
        return o;
    }

    private static JsonObject hello(Req r) {
        List<JsonObject> users = others(r, true).stream().filter(u -> !store.follows(r.uid).contains(s(u, "Userid")))
                .limit(6).map(u -> view(u, "Userid", "Nickname", "Icon")).collect(Collectors.toList());
        JsonObject o = new JsonObject();
        o.add("Userlist", array(users));
        o.add("Messagelist", store.seed.get("hellos"));
        return o;
    }

    private static JsonObject date(String id) {
        for (JsonObject d : store.dates) {
            if (s(d, "Dateid").equals(id)) {
                return d;
            }
        }
        throw new Fail("约会不存在");
    }

    private static boolean open(JsonObject date) {
        return !s(date, "Isfinish").equals("1") && date.get("Enddate").getAsLong() * 1000 > System.currentTimeMillis();
    }

    private static JsonObject dateInfo(JsonObject date, String viewer) {
        JsonObject v = view(date, "Dateid", "Scene", "Ability", "Explain", "Cash", "Enddate", "Isfinish");
        v.addProperty("Startdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date(date.get("start").getAsLong())));
        boolean applied = false;
        for (JsonElement e : date.getAsJsonArray("applicants")) {
            applied |= e.getAsString().equals(viewer);
        }
        v.addProperty("Isapply", applied ? "1" : "0");
        return v;
    }

    private static void dates() {
        on("getMapDateList", r -> {
            r.cached("mapdate");
            List<JsonObject> list = new ArrayList<>();
            String mine = "";
            for (JsonObject d : store.dates) {
                if (!open(d) || store.blocked(r.uid, s(d, "Userid"))) {
                    continue;
                }
                if (s(d, "Userid").equals(r.uid)) {
                    mine = s(d, "Dateid");
                }
                double[] at = lnglat(s(d, "lnglat"));
                JsonObject v = view(d, "Dateid", "Userid");
                v.addProperty("Longitude", String.valueOf(at[0]));
                v.addProperty("Latitude", String.valueOf(at[1]));
                v.addProperty("Icon", s(store.users.get(s(d, "Userid")), "Icon"));
                list.add(v);
            }
            int limit = Math.max(1, r.num("limit", 20));
            int from = Math.min(list.size(), Math.max(0, r.num("offset", 0)) * limit);
            JsonObject o = new JsonObject();
            o.addProperty("Count", list.size());
            o.add("List", array(list.subList(from, Math.min(list.size(), from + limit))));
            o.addProperty("Issend", mine.isEmpty() ? "0" : "1");
            o.addProperty("Sendid", mine);
            return o;
        });
        on("getDateInfo", r -> {
            JsonObject d = date(r.need("dateid"));
            JsonObject o = new JsonObject();
            o.add("Dateinfo", dateInfo(d, r.uid));
            o.add("Userinfo", view(store.users.get(s(d, "Userid")), "Userid", "Nickname", "Icon", "Sex", "Age", "Charm", "Wealth", "Isvip"));
            List<JsonObject> applicants = new ArrayList<>();
            if (s(d, "Userid").equals(r.uid)) {
                for (JsonElement e : d.getAsJsonArray("applicants")) {
                    applicants.add(view(store.users.get(e.getAsString()), "Userid", "Nickname", "Icon", "Sex", "Age", "Isauth", "Ability",
                            "Online", "Callsuccesrate", "Voicecalltime", "Videocalltime", "Vorates", "Vostatus", "Virates", "Vistatus"));
                }
            }
            o.add("Applyinfo", array(applicants));
            return o;
        });
        on("signUpDate", r -> {
            JsonObject d = date(r.need("dateid"));
            if (s(d, "Userid").equals(r.uid)) {
                throw new Fail("不能报名自己的约会");
            }
            if (!open(d)) {
                throw new Fail("约会已结束");
            }
            if (dateInfo(d, r.uid).get("Isapply").getAsString().equals("1")) {
                throw new Fail("已经报名了");
            }
            d.getAsJsonArray("applicants").add(r.uid);
            store.touch("join:" + r.uid, "mapdate");
            return "报名成功";
        });
        on("publishDate", r -> {
            for (JsonObject d : store.dates) {
                if (s(d, "Userid").equals(r.uid) && open(d)) {
                    throw new Fail("你还有进行中的约会");
                }
            }
            if (store.forbidden(r.get("explain")) != null) {
                throw new Fail("说明包含敏感词");
            }
            int hours = r.num("endtime", 0);
            if (hours <= 0 || r.num("cash", 0) <= 0) {
                throw new Fail("请填写时长和价格");
            }
            if (d(r.me, "Wealth") < r.num("cash", 0)) {
                throw new Fail("聊币不足");
            }
            r.me.addProperty("Wealth", money(d(r.me, "Wealth") - r.num("cash", 0)));
            JsonObject d = new JsonObject();
            d.addProperty("Dateid", store.newId());
            d.addProperty("Userid", r.uid);
            d.addProperty("Scene", r.need("scene"));
            d.addProperty("Ability", r.get("abilityid"));
            d.addProperty("Explain", r.get("explain"));
            d.addProperty("Cash", r.get("cash"));
            d.addProperty("lnglat", r.get("lnglat"));
            d.addProperty("Isfinish", "0");
            d.addProperty("start", System.currentTimeMillis());
            d.addProperty("Enddate", System.currentTimeMillis() / 1000 + hours * 3600L);
            d.add("applicants", new JsonArray());
            store.dates.add(0, d);
            store.touch("mapdate");
            return "发布成功";
        });
        on("acceptApply", r -> {
            JsonObject d = date(r.need("dateid"));
            String who = r.need("userid");
            if (!s(d, "Userid").equals(r.uid)) {
                throw new Fail("只能处理自己的约会");
            }
            if (!dateInfo(d, who).get("Isapply").getAsString().equals("1")) {
                throw new Fail("TA没有报名");
            }
            d.addProperty("accepted", who);
            d.addProperty("Isfinish", "1");
            store.touch("mapdate", "join:" + who);
            return "已接受";
        });
        on("getDateDetailList", r -> {
            String finish = r.get("finish");
            r.cached("join:" + r.uid);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : store.dates) {
                if (!dateInfo(d, r.uid).get("Isapply").getAsString().equals("1")
                        || (!finish.isEmpty() && !finish.equals(s(d, "Isfinish")))) {
                    continue;
                }
                JsonObject o = new JsonObject();
                o.add("Dateinfo", dateInfo(d, r.uid));
                o.add("Userinfo", view(store.users.get(s(d, "Userid")), "Userid", "Nickname", "Icon", "Sex", "Age", "Charm", "Wealth", "Isvip"));
                list.add(o);
            }
            return page(list, r, 10);
        });
        on("praiseUser", r -> {
            JsonObject u = store.user(r.need("userid"));
            int stars = r.num("praiseid", 0);
            if (stars < 1 || stars > 5) {
                throw new Fail("评分不正确");
            }
            u.addProperty("Callpraise", money(d(u, "Callpraise") + 1));
            u.addProperty("stars", d(u, "stars") + stars);
            return "评价成功";
        });
    }

    private static final String[] NEW_TASKS = {"info", "auth", "onepay", "photo"};

    /** "0" not done, "2" done and unclaimed, "1" claimed; daily tasks are claimed per day. */
    private static String taskStatus(Req r, String category) {
        JsonObject claimed = r.me.has("claimed") ? r.me.getAsJsonObject("claimed") : new JsonObject();
        boolean daily = !Arrays.asList(NEW_TASKS).contains(category);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (claimed.has(category) && (!daily || today.equals(s(claimed, category)))) {
            return "1";
        }
        return taskAmount(r, category) >= taskGoal(category) ? "2" : "0";
    }

    private static int taskGoal(String category) {
        return category.equals("gift") ? 5 : category.equals("audio") || category.equals("vedio") ? 10 : 1;
    }

    /** Progress of a task: 1/0 for the new-user ones, today's count or minutes for the daily ones. */
    private static int taskAmount(Req r, String category) {
        switch (category) {
            case "info":
                return s(r.me, "Nickname").isEmpty() || s(r.me, "Icon").isEmpty() || s(r.me, "Sex").isEmpty()
                        || s(r.me, "Birthday").isEmpty() ? 0 : 1;
            case "auth":
                return s(r.me, "Isauth").equals("1") ? 1 : 0;
            case "onepay":
                return s(r.me, "Ispay").equals("1") || store.orders.stream().anyMatch(o -> s(o, "userid").equals(r.uid)
                        && !s(o, "status").equals("unpaid")) ? 1 : 0;
            case "photo":
                return photos(r.me).isEmpty() ? 0 : 1;
            case "news":
                return (int) store.posts.stream().filter(p -> s(p, "userid").equals(r.uid)
                        && p.get("time").getAsLong() >= startOf(Calendar.DAY_OF_MONTH)).count();
            default:
                int n = 0;
                for (JsonObject rec : store.records.getOrDefault(r.uid, new ArrayList<>())) {
                    if (rec.get("time").getAsLong() < startOf(Calendar.DAY_OF_MONTH)) {
                        continue;
                    }
                    if (category.equals("gift") && s(rec, "kind").equals("spend") && s(rec, "Title").startsWith("礼物")) {
                        String title = s(rec, "Title");
                        n += Integer.parseInt(title.substring(title.lastIndexOf(" x") + 2));
                    } else if (s(rec, "kind").equals(category.equals("audio") ? "voice" : "video")) {
                        n += (int) rec.get("amount").getAsDouble();
                    }
                }
                return n;
        }
    }

    private static void tasks() {
        on("getTaskList", r -> {
            JsonObject fresh = new JsonObject();
            for (String c : NEW_TASKS) {
                fresh.addProperty(c.substring(0, 1).toUpperCase() + c.substring(1), taskStatus(r, c));
            }
            JsonObject day = new JsonObject();
            String[][] daily = {{"News", "news"}, {"Gift", "gift"}, {"Voice", "audio"}, {"Video", "vedio"}};
            for (String[] t : daily) {
                day.addProperty(t[0], taskStatus(r, t[1]) + "$" + taskAmount(r, t[1]));
            }
            JsonObject o = new JsonObject();
            o.add("New", fresh);
            o.add("Day", day);
            return o;
        });
        on("receiveReward", r -> {
            String category = r.need("category");
            JsonElement coins = store.seed.getAsJsonObject("tasks").get(category);
            if (coins == null) {
                throw new Fail("任务不存在");
            }
            String status = taskStatus(r, category);
            if (status.equals("1")) {
                throw new Fail("奖励已经领取过了");
            }
            if (status.equals("0")) {
                throw new Fail("任务尚未完成");
            }
            JsonObject claimed = r.me.has("claimed") ? r.me.getAsJsonObject("claimed") : new JsonObject();
            claimed.addProperty(category, new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
            r.me.add("claimed", claimed);
            r.me.addProperty("Wealth", money(d(r.me, "Wealth") + coins.getAsDouble()));
            store.record(r.uid, "income", "任务奖励", category, "赠送", coins.getAsDouble(), "");
            return "领取成功";
        });
    }
}

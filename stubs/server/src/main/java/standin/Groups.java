// The project's stand-in server: the users' self-stock groups (3003/120-124), seeded from data/selfgroups.json.
// Requests: str user first (must be the session's user, else code 1), then
//   120 sync:   u16 n, n x (i64 groupId, str name, str codes "A,B") - the client's codes join the cloud group of that id
//   121 add:    str name                  122 rename: i64 groupId, str name      123 delete: i64 groupId
//   124 stock:  u8 op (0 add, 1 remove), i64 groupId, str code
// Reply: i32 code, str message, str json {"groups":[{groupId, name, position, type, updateTime, stockCodes}]}
//   (all groups for sync, the new one for add, "" otherwise). Codes: 0 ok, 1 not logged in, 2 bad name,
//   3 name taken, 4 no such group, 5 group limit (8), 6 stock limit (100 per group).
package standin;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Groups {
    private final Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
    private long nextId = 1;

    @SuppressWarnings("unchecked")
    public Groups(File dataDir) throws Exception {
        Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(
                Files.readAllBytes(new File(dataDir, "selfgroups.json").toPath()), StandardCharsets.UTF_8));
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Object o : (List<?>) e.getValue()) {
                Map<String, Object> g = (Map<String, Object>) o;
                list.add(group(list, (String) g.get("name"), new ArrayList<>((List<String>) g.get("stockCodes"))));
            }
            groups.put(e.getKey(), list);
        }
    }

    public void register(BinaryServer b) {
        b.on(3003, 120, (s, in) -> handle(s, in, 120));
        b.on(3003, 121, (s, in) -> handle(s, in, 121));
        b.on(3003, 122, (s, in) -> handle(s, in, 122));
        b.on(3003, 123, (s, in) -> handle(s, in, 123));
        b.on(3003, 124, (s, in) -> handle(s, in, 124));
    }

    private Map<String, Object> group(List<Map<String, Object>> list, String name, List<String> codes) {
        Map<String, Object> g = new LinkedHashMap<>();
        g.put("groupId", nextId++);
        g.put("name", name);
        g.put("position", list.size());
        g.put("type", list.isEmpty() ? 0 : 1);
        g.put("updateTime", System.currentTimeMillis());
        g.put("stockCodes", codes);
        return g;
    }

    private static byte[] reply(int code, String message, List<Map<String, Object>> list) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("groups", list);
        return new Out().i32(code).str(message).str(list == null ? "" : Json.write(json)).toBytes();
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, long id) {
        for (Map<String, Object> g : list) {
            if ((Long) g.get("groupId") == id) return g;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<String> codes(Map<String, Object> g) {
        return (List<String>) g.get("stockCodes");
    }

    // 2..8 Chinese characters, letters or digits, not used by another group of the user.
    private static int checkName(List<Map<String, Object>> list, String name, Map<String, Object> self) {
        if (!name.matches("[\\p{IsHan}A-Za-z0-9]{2,8}")) return 2;
        for (Map<String, Object> g : list) {
            if (g != self && name.equals(g.get("name"))) return 3;
        }
        return 0;
    }

    private synchronized byte[] handle(BinaryServer.Session s, In in, int sub) {
        String user = in.str();
        if (s.user == null || !user.equals(s.user.get("name"))) return reply(1, "请先登录", null);
        List<Map<String, Object>> list = groups.computeIfAbsent(user, k -> new ArrayList<>());
        if (list.isEmpty()) list.add(group(list, "我的自选", new ArrayList<>()));
        if (sub == 120) {
            for (int n = in.u16(); n > 0; n--) {
                Map<String, Object> g = find(list, in.i64());
                in.str();
                String joined = in.str();
                if (g == null || joined.isEmpty()) continue;
                for (String code : joined.split(",")) {
                    if (!codes(g).contains(code) && codes(g).size() < 100) codes(g).add(code);
                }
            }
            return reply(0, "同步成功", list);
        }
        if (sub == 121) {
            String name = in.str();
            int check = checkName(list, name, null);
            if (check == 2) return reply(2, "请输入2~8个汉字或字母（数字）", null);
            if (check == 3) return reply(3, "分组名称已存在", null);
            if (list.size() >= 8) return reply(5, "云端自选分组超上限", null);
            Map<String, Object> g = group(list, name, new ArrayList<>());
            list.add(g);
            return reply(0, "添加成功", Arrays.asList(g));
        }
        int op = sub == 124 ? in.u8() : 0;
        Map<String, Object> g = find(list, in.i64());
        if (g == null) return reply(4, "分组不存在", null);
        if (sub == 122) {
            String name = in.str();
            int check = checkName(list, name, g);
            if (check != 0) return reply(check, check == 2 ? "请输入2~8个汉字或字母（数字）" : "分组名称已存在", null);
            g.put("name", name);
            g.put("updateTime", System.currentTimeMillis());
            return reply(0, "修改成功", null);
        }
        if (sub == 123) {
            list.remove(g);
            for (int i = 0; i < list.size(); i++) list.get(i).put("position", i);
            return reply(0, "删除成功", null);
        }
        String code = in.str();
        if (op == 1) {
            codes(g).remove(code);
            return reply(0, "删除成功", null);
        }
        if (codes(g).contains(code)) return reply(0, "添加成功", null);
        if (codes(g).size() >= 100) return reply(6, "云端自选超上限", null);
        codes(g).add(code);
        return reply(0, "添加成功", null);
    }
}

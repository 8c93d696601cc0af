// Stand-in for the merchant backend: the store's menu, its dish categories and the dishes in each.
package merchantbackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MenuRoutes {
    private final JSONArray types;
    private final JSONArray dishes;

    private MenuRoutes(JSONObject state) {
        types = state.getJSONArray("dishTypes");
        dishes = state.getJSONArray("dishes");
    }

    static void register(MerchantBackend b) {
        MenuRoutes r = new MenuRoutes(b.state);
        b.route("/v1/merchant/store/menu/type/list", b.withUser((user, p) -> MerchantBackend.ok(sorted(r.of(r.types, "store_id", user.getString("storeID"))))));
        b.route("/v1/merchant/store/menu/type/edit", b.withUser(r::editType));
        b.route("/v1/merchant/store/menu/type/soft", b.withUser((user, p) -> r.sort(r.of(r.types, "store_id", user.getString("storeID")), p.get("type"))));
        b.route("/v1/merchant/store/menu/dish/list", b.withUser((user, p) -> r.type(user, p.get("type_id")) == null
                ? MerchantBackend.fail(MerchantBackend.FAIL, "分类不存在") : MerchantBackend.ok(sorted(r.of(r.dishes, "type_id", p.get("type_id"))))));
        b.route("/v1/merchant/store/menu/dish/edit", b.withUser(r::editDish));
        b.route("/v1/merchant/store/menu/good/soft", b.withUser((user, p) -> r.type(user, p.get("type_id")) == null
                ? MerchantBackend.fail(MerchantBackend.FAIL, "分类不存在") : r.sort(r.of(r.dishes, "type_id", p.get("type_id")), p.get("good"))));
    }

    /** status 1 without id adds a category at the end, with id renames it; status 2 deletes it. The record is answered each time. */
    private JSONObject editType(JSONObject user, Map<String, String> p) {
        if (p.get("name") == null || p.get("name").trim().isEmpty()) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "请输入分类名称");
        }
        JSONObject type = p.get("id") == null ? null : type(user, p.get("id"));
        if (p.get("id") != null && type == null) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "分类不存在");
        }
        if ("2".equals(p.get("status")) && type != null) {
            types.remove(type);
            dishes.removeAll(of(dishes, "type_id", type.getString("id")));
        } else if (type != null) {
            type.put("name", p.get("name"));
        } else {
            JSONArray mine = of(types, "store_id", user.getString("storeID"));
            type = new JSONObject();
            type.put("id", String.valueOf(next(types, "id")));
            type.put("name", p.get("name"));
            type.put("sort", String.valueOf(next(mine, "sort")));
            type.put("store_id", user.getString("storeID"));
            types.add(type);
        }
        return MerchantBackend.ok(type);
    }

    /** status 1 without id adds a dish to the category; with id, status 0 or 1 saves it offline or online; status 2 deletes it. */
    private JSONObject editDish(JSONObject user, Map<String, String> p) {
        JSONObject type = type(user, p.get("type_id"));
        JSONObject dish = p.get("id") == null ? null : MerchantBackend.find(dishes, "id", p.get("id"));
        if (type == null || p.get("id") != null && (dish == null || !dish.getString("store_id").equals(user.getString("storeID")))) {
            return MerchantBackend.fail(MerchantBackend.FAIL, type == null ? "分类不存在" : "菜品不存在");
        }
        if ("2".equals(p.get("status")) && dish != null) {
            dishes.remove(dish);
            return MerchantBackend.ok(dish);
        }
        if (p.get("title") == null || p.get("title").trim().isEmpty()) {
            return MerchantBackend.fail(MerchantBackend.FAIL, "请输入菜名");
        }
        if (dish == null) {
            dish = new JSONObject();
            dish.put("id", String.valueOf(next(dishes, "id")));
            dish.put("sort", String.valueOf(next(of(dishes, "type_id", type.getString("id")), "sort")));
            dish.put("store_id", user.getString("storeID"));
            dish.put("version", "0");
            dishes.add(dish);
        }
        dish.put("title", p.get("title"));
        dish.put("price", String.valueOf(Integer.parseInt(p.get("price"))));
        dish.put("type_id", type.getString("id"));
        dish.put("status", "0".equals(p.get("status")) ? "0" : "1");
        JSONArray pic = new JSONArray();
        if (p.get("url") != null && !p.get("url").isEmpty()) {
            pic.add(p.get("url"));
        }
        dish.put("pic", pic);
        dish.put("version", String.valueOf(dish.getIntValue("version") + 1));
        return MerchantBackend.ok(dish);
    }

    /** Sorts the rows by the id list "[5,7,9]": the first listed gets sort 1; ids not among the rows are refused. */
    private JSONObject sort(JSONArray rows, String ids) {
        List<String> order = JSON.parseArray(ids, String.class);
        for (String id : order) {
            if (MerchantBackend.find(rows, "id", id) == null) {
                return MerchantBackend.fail(MerchantBackend.FAIL, "排序参数错误");
            }
        }
        for (int i = 0; i < order.size(); i++) {
            MerchantBackend.find(rows, "id", order.get(i)).put("sort", String.valueOf(i + 1));
        }
        return MerchantBackend.ok(new JSONObject());
    }

    /** The user's store's category with this id, or null. */
    private JSONObject type(JSONObject user, String id) {
        JSONObject type = id == null ? null : MerchantBackend.find(types, "id", id);
        return type != null && type.getString("store_id").equals(user.getString("storeID")) ? type : null;
    }

    private JSONArray of(JSONArray rows, String key, String value) {
        JSONArray out = new JSONArray();
        for (Object o : rows) {
            if (((JSONObject) o).getString(key).equals(value)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JSONArray sorted(JSONArray rows) {
        rows.sort(Comparator.comparingInt(o -> ((JSONObject) o).getIntValue("sort")));
        return rows;
    }

    private static int next(JSONArray rows, String key) {
        int max = 0;
        for (Object o : rows) {
            max = Math.max(max, ((JSONObject) o).getIntValue(key));
        }
        return max + 1;
    }
}

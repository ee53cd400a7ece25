package okcut.backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Part of the stand-in for the app's back end (see BackendServer): the material catalogue, app
 * versions, launch pages and ad configuration of its data file (data/catalogue.json), and the
 * answers built from them for each call, in the shapes the app's beans read: packages of a type
 * as theme packages (ThemePkg), first-level material lists (MaterialDataBean) or subject
 * packages (NetImageSubjectPkg); the subjects of a package (NetImageSubject); the apps of a
 * subject as material sets (ApplistNewBean) or community pictures (NetImage). Paths starting
 * "files/" are left as they are here; the server turns them into its own URLs.
 */
final class Catalogue {

    static final String FILES = "files/";

    private final Map<String, Object> root;
    private final List<Map<String, Object>> packages;
    private final Map<String, Map<String, Object>> subjects = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> apps = new LinkedHashMap<>();

    Catalogue(Map<String, Object> root) {
        this.root = root;
        this.packages = maps(root.get("packages"));
        for (Map<String, Object> subject : maps(root.get("subjects"))) {
            subjects.put(str(subject, "id"), subject);
        }
        for (Map<String, Object> app : maps(root.get("apps"))) {
            apps.put(str(app, "id"), app);
        }
    }

    /** Every "files/..." path the catalogue names: the files the server serves. */
    TreeSet<String> files() {
        TreeSet<String> files = new TreeSet<>();
        collectFiles(root, files);
        return files;
    }

    private static void collectFiles(Object value, TreeSet<String> files) {
        if (value instanceof String) {
            if (((String) value).startsWith(FILES)) {
                files.add(((String) value).substring(FILES.length()));
            }
        } else if (value instanceof Map) {
            for (Object v : ((Map<?, ?>) value).values()) {
                collectFiles(v, files);
            }
        } else if (value instanceof List) {
            for (Object v : (List<?>) value) {
                collectFiles(v, files);
            }
        }
    }

    // ---- answers ----

    /** themePackage (v1.0.1 and v1.0.4): the packages of a type, a page of them. */
    Map<String, Object> themePackages(Form form) {
        List<Map<String, Object>> all = packagesOf(form.get("type"));
        List<Map<String, Object>> page = page(all, form);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> pkg : page) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("themePackageId", str(pkg, "id"));
            out.put("themePackageType", num(pkg, "category"));
            out.put("themePackageTitle", str(pkg, "title"));
            out.put("themePackageDescription", str(pkg, "description"));
            out.put("themePackageStyle", num(pkg, "style"));
            out.put("themePackageMainPic", str(pkg, "mainPic"));
            List<Object> themes = new ArrayList<>();
            for (Map<String, Object> subject : subjectsOf(pkg)) {
                themes.add(theme(subject));
            }
            out.put("themeList", themes);
            list.add(out);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("totalSize", all.size());
        data.put("size", page.size());
        data.put("themePackageList", list);
        return answer("data", data);
    }

    private Map<String, Object> theme(Map<String, Object> subject) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("themeId", str(subject, "id"));
        out.put("themeTitle", str(subject, "title"));
        out.put("themeDescription", str(subject, "description"));
        out.put("themeShowType", num(subject, "showType"));
        out.put("themeImage", str(subject, "image"));
        out.put("themeImage2", str(subject, "image2"));
        out.put("themeWebLink", str(subject, "webLink"));
        out.put("themeAdLock", num(subject, "adLock"));
        Map<String, Object> poster = map(subject.get("poster"));
        if (poster != null) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("themeNewPosterUrl", str(poster, "url"));
            p.put("themeNewPosterWidth", num(poster, "width"));
            p.put("themeNewPosterHeight", num(poster, "height"));
            out.put("themeNewPoster", p);
        }
        List<Object> appList = new ArrayList<>();
        for (Map<String, Object> app : appsOf(subject)) {
            Map<String, Object> a = new LinkedHashMap<>();
            a.put("id", str(app, "id"));
            a.put("categoryId", num(app, "category"));
            a.put("name", str(app, "name"));
            a.put("thumbnailIcon", str(app, "thumbnailIcon"));
            a.put("showIcon", str(app, "showIcon"));
            a.put("sourceIcon", str(app, "sourceIcon"));
            a.put("banner", str(app, "banner"));
            a.put("resourcesUrl", str(app, "resourcesUrl"));
            a.put("showType", num(app, "showType"));
            a.put("adLock", num(app, "adLock"));
            a.put("color", str(app, "color"));
            a.put("picList", pictures(app));
            appList.add(a);
        }
        out.put("appList", appList);
        return out;
    }

    /** getcomprehensive: the packages of a type with their subjects and apps (all, or a page). */
    Map<String, Object> comprehensive(Form form) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> pkg : page(packagesOf(form.get("type")), form)) {
            Map<String, Object> out = packageHead(pkg);
            List<Object> materials = new ArrayList<>();
            for (Map<String, Object> subject : subjectsOf(pkg)) {
                materials.add(material(pkg, subject));
            }
            out.put("subjects", materials);
            list.add(out);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return answer("data", data);
    }

    private Map<String, Object> material(Map<String, Object> pkg, Map<String, Object> subject) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("subject_id", str(subject, "id"));
        out.put("subject_title", str(subject, "title"));
        out.put("subjectbao_description", str(subject, "description"));
        out.put("subjectBaoId", str(pkg, "id"));
        out.put("subject_image", str(subject, "image"));
        out.put("subject_image2", str(subject, "image2"));
        out.put("subject_weblink", str(subject, "webLink"));
        out.put("showtype", num(subject, "showType"));
        out.put("adsdk", num(subject, "adsdk"));
        out.put("themeadlock", num(subject, "adLock"));
        Map<String, Object> poster = map(subject.get("poster"));
        if (poster != null) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("subject_newposter_url", str(poster, "url"));
            p.put("subject_newposter_width", num(poster, "width"));
            p.put("subject_newposter_height", num(poster, "height"));
            out.put("subject_newposter", p);
        }
        List<Object> applist = new ArrayList<>();
        for (Map<String, Object> app : appsOf(subject)) {
            applist.add(materialSet(app));
        }
        out.put("applist", applist);
        return out;
    }

    /** One app as MaterialBean.ApplistBean reads it. */
    private Map<String, Object> materialSet(Map<String, Object> app) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", str(app, "id"));
        a.put("categoryid", num(app, "category"));
        a.put("name", str(app, "name"));
        a.put("showicon", str(app, "showIcon"));
        a.put("suolueicon", str(app, "thumbnailIcon"));
        a.put("yuanicon", str(app, "sourceIcon"));
        a.put("banner", str(app, "banner"));
        a.put("resources_url", str(app, "resourcesUrl"));
        a.put("showtype", num(app, "showType"));
        a.put("adlock", num(app, "adLock"));
        a.put("color", str(app, "color"));
        a.put("piclist", pictures(app));
        return a;
    }

    /**
     * applistnew: the apps of a subject (subject_id), a page of them; no data when the subject
     * is unknown or the page holds none.
     */
    Map<String, Object> appListNew(Form form) {
        Map<String, Object> subject = subjects.get(form.get("subject_id", ""));
        List<Map<String, Object>> page = subject == null
                ? Collections.<Map<String, Object>>emptyList() : page(appsOf(subject), form);
        if (page.isEmpty()) {
            return new LinkedHashMap<>();
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> app : page) {
            list.add(materialSet(app));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return answer("data", data);
    }

    /** materialforapp: the subject packages of a type, a page of them. */
    Map<String, Object> materialPackages(Form form) {
        List<Map<String, Object>> all = packagesOf(form.get("type"));
        List<Map<String, Object>> page = page(all, form);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> pkg : page) {
            list.add(packageHead(pkg));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("size", page.size());
        data.put("totalsize", all.size());
        data.put("list", list);
        Map<String, Object> answer = answer("result", 0);
        answer.put("data", data);
        return answer;
    }

    private Map<String, Object> packageHead(Map<String, Object> pkg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("subjectbao_id", str(pkg, "id"));
        out.put("subjectbao_title", str(pkg, "title"));
        out.put("subjectbao_description", str(pkg, "description"));
        out.put("subjectbao_style", str(pkg, "style"));
        out.put("subjectbao_mainpic", str(pkg, "mainPic"));
        return out;
    }

    /** subjectlist: the subjects of a package (subjectbao_id), a page of them. */
    Map<String, Object> subjectList(Form form) {
        List<Map<String, Object>> all = Collections.emptyList();
        for (Map<String, Object> pkg : packages) {
            if (str(pkg, "id").equals(form.get("subjectbao_id"))) {
                all = subjectsOf(pkg);
                break;
            }
        }
        List<Map<String, Object>> page = page(all, form);
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> subject : page) {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("subject_id", str(subject, "id"));
            out.put("subject_title", str(subject, "title"));
            out.put("subjectbao_description", str(subject, "description"));
            out.put("sbuject_image", str(subject, "image"));
            out.put("sbuject_image2", str(subject, "image2"));
            Map<String, Object> poster = map(subject.get("poster"));
            out.put("subject_newposter", poster == null ? "" : str(poster, "url"));
            out.put("subject_weblink", str(subject, "webLink"));
            out.put("showtype", num(subject, "showType"));
            out.put("adsdk", num(subject, "adsdk"));
            out.put("themeadlock", num(subject, "adLock"));
            list.add(out);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("totalsize", all.size());
        data.put("size", page.size());
        Map<String, Object> answer = answer("result", 0);
        answer.put("data", data);
        return answer;
    }

    /**
     * applist: the apps of a subject (subject_id) as pictures: the cut-out (yuanicon), the
     * preview (showicon) and the pictures (piclist), a page of them.
     */
    Map<String, Object> appList(Form form) {
        Map<String, Object> subject = subjects.get(form.get("subject_id", ""));
        List<Object> list = new ArrayList<>();
        if (subject != null) {
            for (Map<String, Object> app : page(appsOf(subject), form)) {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("id", str(app, "id"));
                out.put("name", str(app, "name"));
                out.put("showicon", str(app, "showIcon"));
                out.put("yuanicon", str(app, "sourceIcon"));
                List<Object> pics = new ArrayList<>();
                for (Map<String, Object> pic : maps(app.get("pics"))) {
                    pics.add(str(pic, "pic"));
                }
                out.put("piclist", pics);
                list.add(out);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return answer("data", data);
    }

    /**
     * checkversion (and feedback's answer): the latest version of the request's appType; no data
     * when the request names its own version (vercode) and that is not older.
     */
    Map<String, Object> version(Form form) {
        Map<String, Object> latest = forAppType(maps(root.get("versions")), form);
        if (latest == null) {
            return new LinkedHashMap<>();
        }
        String own = form.get("vercode");
        if (own != null && own.matches("\\d{1,18}") && Long.parseLong(own) >= num(latest, "versionCode")) {
            return new LinkedHashMap<>();
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("updateversioncode", str(latest, "versionCode"));
        data.put("updateversionname", str(latest, "versionName"));
        return answer("data", data);
    }

    /** getAppLaunchPage: the launch image of the appType (and batchId, where an entry names some). */
    Map<String, Object> launchPage(Form form) {
        String image = "";
        for (Map<String, Object> page : maps(root.get("launchPages"))) {
            if (!str(page, "appType").equals(form.get("appType", ""))) {
                continue;
            }
            List<Object> batches = list(page.get("batchIds"));
            if (batches != null && !batches.contains(form.get("batchId"))) {
                continue;
            }
            image = str(page, "image");
            break;
        }
        return answer("appSplashImage", image);
    }

    /** Adconfiguration: the ad lists of the appType, one per placement. */
    Map<String, Object> adConfig(Form form) {
        Map<String, Object> config = forAppType(maps(root.get("adConfig")), form);
        Map<String, Object> adlist = config == null ? null : map(config.get("adlist"));
        return answer("adlist", adlist == null ? new LinkedHashMap<String, Object>() : adlist);
    }

    /** The entry of the request's appType (the common parameters carry 11), else none. */
    private static Map<String, Object> forAppType(List<Map<String, Object>> entries, Form form) {
        String appType = form.get("appType", "");
        for (Map<String, Object> entry : entries) {
            if (str(entry, "appType").equals(appType)) {
                return entry;
            }
        }
        return null;
    }

    // ---- lookups ----

    private List<Map<String, Object>> packagesOf(String type) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (type == null) {
            return out;
        }
        for (Map<String, Object> pkg : packages) {
            List<Object> types = list(pkg.get("types"));
            if (types != null && types.contains(type)) {
                out.add(pkg);
            }
        }
        return out;
    }

    private List<Map<String, Object>> subjectsOf(Map<String, Object> pkg) {
        return resolve(pkg.get("subjects"), subjects);
    }

    private List<Map<String, Object>> appsOf(Map<String, Object> subject) {
        return resolve(subject.get("apps"), apps);
    }

    private static List<Map<String, Object>> resolve(Object ids, Map<String, Map<String, Object>> byId) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> list = list(ids);
        if (list != null) {
            for (Object id : list) {
                Map<String, Object> found = byId.get(String.valueOf(id));
                if (found != null) {
                    out.add(found);
                }
            }
        }
        return out;
    }

    private static List<Object> pictures(Map<String, Object> app) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> pic : maps(app.get("pics"))) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("icon", str(pic, "icon"));
            p.put("pic", str(pic, "pic"));
            out.add(p);
        }
        return out;
    }

    /**
     * A page of list: currentPage (from 1) and showCount, or page and pagesize; the whole list
     * when the request names no page size.
     */
    static <T> List<T> page(List<T> list, Form form) {
        String size = form.get("showCount", form.get("pagesize", form.get("pageSize")));
        if (size == null || !size.matches("\\d{1,9}") || Integer.parseInt(size) == 0) {
            return list;
        }
        String number = form.get("currentPage", form.get("page", "1"));
        int pageNumber = number.matches("\\d{1,9}") ? Math.max(1, Integer.parseInt(number)) : 1;
        long from = (long) (pageNumber - 1) * Integer.parseInt(size);
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList((int) from, (int) Math.min(list.size(), from + Integer.parseInt(size)));
    }

    // ---- JSON values ----

    private static Map<String, Object> answer(String key, Object value) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put(key, value);
        return out;
    }

    static String str(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    static long num(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && ((String) value).matches("-?\\d{1,18}")) {
            return Long.parseLong((String) value);
        }
        return 0;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : null;
    }

    static List<Map<String, Object>> maps(Object value) {
        List<Map<String, Object>> out = new ArrayList<>();
        List<Object> list = list(value);
        if (list != null) {
            for (Object item : list) {
                Map<String, Object> m = map(item);
                if (m != null) {
                    out.add(m);
                }
            }
        }
        return out;
    }
}

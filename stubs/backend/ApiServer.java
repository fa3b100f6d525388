// Stands in for the app's own backend HTTP API (not available): a local server on okhttp's
// MockWebServer that computes each answer from the data file stubs/backend/api-data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The app's HTTP API on localhost. Paths (answers are {"errorCode":0,"errorMsg":"","data":…}):
 * <ul>
 * <li>GET /api/articles/random?number=N: N distinct articles picked at random;</li>
 * <li>GET /api/notice: the notice with its version entries;</li>
 * <li>POST /api/articles/header, JSON {typeList, time, page, size, extraDate}: articles of those
 * types dated time (yyyyMMdd), or with extraDate dated time or earlier, newest first, paged;</li>
 * <li>GET /api/articles?type=&amp;time=&amp;size=&amp;page=: articles of type ("6", or "0-8" for
 * types 0 and 8) dated time or earlier, newest first, paged;</li>
 * <li>GET /api/churches/find?type=&amp;province=&amp;city=&amp;size=&amp;page= and
 * GET /api/churches/search?type=&amp;cname=&amp;size=&amp;page=: {total, list} of the matching
 * churches, names matched by substring;</li>
 * <li>GET /pictures/NAME: a picture file from stubs/backend/pictures.</li>
 * </ul>
 * Paths of the data starting with "/" are answered as URLs on this server. An unknown path
 * answers 404, a wrong method 405, a missing or bad parameter 400.
 */
public class ApiServer {

    private static final String DATA_FILE = "stubs/backend/api-data.json";
    private static final String PICTURE_DIR = "stubs/backend/pictures";
    private static final String[] URL_FIELDS = {"picurl", "audiourl", "imageurl", "weburl"};

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private JsonObject data;

    /**
     * Loads the data file (relative to the working directory, the project root) and listens on
     * localhost:port.
     */
    public void start(int port) throws IOException {
        try (Reader reader = new InputStreamReader(Files.newInputStream(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        server.start(port);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        String base = "http://" + request.getHeader("Host");
        try {
            if (path.startsWith("/pictures/")) {
                requireMethod(method, "GET");
                return picture(url.pathSegments().get(url.pathSize() - 1));
            }
            JsonElement result;
            switch (path) {
                case "/api/articles/random":
                    requireMethod(method, "GET");
                    result = randomArticles(intParam(url, "number"), base);
                    break;
                case "/api/notice":
                    requireMethod(method, "GET");
                    result = data.getAsJsonObject("notice").deepCopy();
                    break;
                case "/api/articles/header":
                    requireMethod(method, "POST");
                    result = headerArticles(request.getBody().readUtf8(), base);
                    break;
                case "/api/articles":
                    requireMethod(method, "GET");
                    result = articleList(typeSet(param(url, "type")), date(param(url, "time")),
                            true, intParam(url, "size"), intParam(url, "page"), base);
                    break;
                case "/api/churches/find":
                    requireMethod(method, "GET");
                    result = churches(param(url, "type"), param(url, "province"), param(url, "city"),
                            null, intParam(url, "size"), intParam(url, "page"), base);
                    break;
                case "/api/churches/search":
                    requireMethod(method, "GET");
                    result = churches(param(url, "type"), null, null, param(url, "cname"),
                            intParam(url, "size"), intParam(url, "page"), base);
                    break;
                default:
                    throw new ApiError(404, "no such path: " + path);
            }
            JsonObject body = new JsonObject();
            body.addProperty("errorCode", 0);
            body.addProperty("errorMsg", "");
            body.add("data", result);
            return json(200, body);
        } catch (ApiError e) {
            JsonObject body = new JsonObject();
            body.addProperty("errorCode", e.status);
            body.addProperty("errorMsg", e.getMessage());
            return json(e.status, body);
        }
    }

    private JsonObject randomArticles(int number, String base) {
        List<JsonObject> articles = articles();
        Collections.shuffle(articles);
        return articlePage(articles.subList(0, Math.min(number, articles.size())), base);
    }

    private JsonObject headerArticles(String json, String base) {
        JsonObject request;
        try {
            request = JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(400, "body is no JSON object");
        }
        JsonElement typeList = request.get("typeList");
        if (typeList == null || !typeList.isJsonArray() || typeList.getAsJsonArray().size() == 0)
            throw new ApiError(400, "typeList missing");
        Set<Integer> types = new HashSet<>();
        for (JsonElement type : typeList.getAsJsonArray())
            types.add(number("typeList", type.isJsonPrimitive() ? type.getAsString() : null));
        boolean extraDate = request.has("extraDate") && request.get("extraDate").getAsBoolean();
        return articleList(types, date(string(request, "time")), extraDate,
                number("size", string(request, "size")), number("page", string(request, "page")), base);
    }

    /**
     * Articles of the given types dated `date` (or, with orEarlier, that date or earlier), newest
     * first, one page.
     */
    private JsonObject articleList(Set<Integer> types, String date, boolean orEarlier, int size, int page, String base) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject article : articles()) {
            int compare = digits(article.get("btime").getAsString()).compareTo(date);
            if (types.contains(article.get("type").getAsInt()) && (compare == 0 || orEarlier && compare < 0))
                found.add(article);
        }
        found.sort(Comparator.comparing((JsonObject a) -> digits(a.get("btime").getAsString()))
                .thenComparing(a -> a.get("id").getAsInt()).reversed());
        return articlePage(pageOf(found, size, page), base);
    }

    private JsonObject churches(String type, String province, String city, String cname, int size, int page, String base) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("churches")) {
            JsonObject church = element.getAsJsonObject();
            if (!type.equals(church.get("type").getAsString())) continue;
            if (province != null && !province.equals(church.get("province").getAsString())) continue;
            if (city != null && !city.equals(church.get("city").getAsString())) continue;
            if (cname != null && !church.get("cname").getAsString().toLowerCase().contains(cname.toLowerCase())) continue;
            found.add(church);
        }
        JsonArray list = new JsonArray();
        for (JsonObject church : pageOf(found, size, page)) list.add(withUrls(church, base));
        JsonObject result = new JsonObject();
        result.addProperty("total", found.size());
        result.add("list", list);
        return result;
    }

    private MockResponse picture(String name) {
        File file = new File(PICTURE_DIR, name);
        if (!file.isFile()) throw new ApiError(404, "no such picture: " + name);
        try {
            return new MockResponse().setResponseCode(200)
                    .setHeader("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream")
                    .setBody(new Buffer().write(Files.readAllBytes(file.toPath())));
        } catch (IOException e) {
            throw new ApiError(404, "cannot read picture: " + name);
        }
    }

    private List<JsonObject> articles() {
        List<JsonObject> articles = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("articles")) articles.add(element.getAsJsonObject());
        return articles;
    }

    private JsonObject articlePage(List<JsonObject> articles, String base) {
        JsonArray list = new JsonArray();
        for (JsonObject article : articles) list.add(withUrls(article, base));
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    private static <T> List<T> pageOf(List<T> all, int size, int page) {
        int from = (int) Math.min((long) (page - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    /**
     * A copy whose URL fields that are paths of this server ("/…") become full URLs.
     */
    private JsonObject withUrls(JsonObject item, String base) {
        JsonObject copy = item.deepCopy();
        for (String field : URL_FIELDS) {
            JsonElement value = copy.get(field);
            if (value != null && value.getAsString().startsWith("/"))
                copy.addProperty(field, base + value.getAsString());
        }
        return copy;
    }

    /**
     * "6" is type 6; "0-8" is types 0 and 8.
     */
    private static Set<Integer> typeSet(String type) {
        Set<Integer> types = new HashSet<>();
        for (String part : type.split("-")) types.add(number("type", part));
        return types;
    }

    /**
     * The date's eight digits (yyyyMMdd); "2024-05-01" counts as 20240501.
     */
    private static String date(String time) {
        String date = digits(time);
        if (date.length() != 8) throw new ApiError(400, "time is no date: " + time);
        return date;
    }

    private static String digits(String text) {
        return text.replaceAll("[^0-9]", "");
    }

    private static String param(HttpUrl url, String name) {
        String value = url.queryParameter(name);
        if (value == null || value.isEmpty()) throw new ApiError(400, name + " missing");
        return value;
    }

    private static int intParam(HttpUrl url, String name) {
        return number(name, param(url, name));
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || !value.isJsonPrimitive()) throw new ApiError(400, name + " missing");
        return value.getAsString();
    }

    /**
     * A whole number of at least 0 for a type, at least 1 for anything else.
     */
    private static int number(String name, String text) {
        int value;
        try {
            value = Integer.parseInt(text == null ? "" : text.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, name + " is no number: " + text);
        }
        if (value < (name.startsWith("type") ? 0 : 1)) throw new ApiError(400, name + " out of range: " + text);
        return value;
    }

    private static void requireMethod(String method, String wanted) {
        if (!wanted.equals(method)) throw new ApiError(405, method + " not allowed");
    }

    private MockResponse json(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private static class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}

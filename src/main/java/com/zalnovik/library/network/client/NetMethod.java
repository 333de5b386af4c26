/*
 * Holds what one annotated interface method means for HTTP and turns each call's arguments into a
 * Request. The nested Builder reads the method's annotations once. @GET or @POST gives the verb
 * and relative path, and each parameter is sorted by position into a query, header or form-field
 * name table. toRequest then walks the call's arguments by index against those tables. It appends
 * query values to the base URL plus path, collects headers, and produces the form fields both as a
 * JSON object and as a URL-encoded string.
 */
package com.zalnovik.library.network.client;

import android.net.Uri;
import android.text.TextUtils;

import com.zalnovik.library.network.annotation.Form;
import com.zalnovik.library.network.annotation.GET;
import com.zalnovik.library.network.annotation.Header;
import com.zalnovik.library.network.annotation.POST;
import com.zalnovik.library.network.annotation.Query;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 对代理后的接口方法包装
 *
 * 代理对象调用方法上面的注解
 */

public class NetMethod <T> {

    /**
     * Matches a replace block such as {id}; here it serves to reject such blocks in the query part
     * of a path.
     */
    static final Pattern PARAM_URL_REGEX = Pattern.compile("\\{([a-zA-Z][a-zA-Z0-9_-]*)\\}");
    private static final String PARAM = "[a-zA-Z][a-zA-Z0-9_-]*";

    private final NetClient netClient;

    /**
     * Post 方式提交表单
     */
    private HashMap<Integer, String> postParamNames;
    /**
     * URL 参数
     */
    private HashMap<Integer, String> paramNames;

    /**
     * header 头部参数
     */
    private HashMap<Integer, String> headerNames;

    private final String httpMethod;
    private final String relativeUrl;
    /**
     * Class of the first type argument of the interface method's generic return type, e.g. User
     * for Observable<User>, or null when the return type is not parameterized; passed into every
     * Request.
     */
    private final Class returnClazz;

    public NetMethod(Builder builder) {
        this.httpMethod = builder.httpMethod;
        this.relativeUrl = builder.relativeUrl;
        this.paramNames = builder.paramNames;
        this.postParamNames = builder.postParamNames;
        this.headerNames = builder.headerNames;
        this.returnClazz = builder.returnClazz;
        this.netClient = builder.netClient;
    }

    /**
     * 接口调用方法里的参数parameters拼装成 Request
     */
    public Request toRequest(Object... args) {
        // Base URL and path are joined by plain string concatenation, so any separating slash must
        // be in one of them; e.g. base "B/" and path "user" give "B/user".
        Uri.Builder builder = Uri.parse(netClient.getBaseUrl() + relativeUrl).buildUpon();
        HashMap<String,String> headers = new HashMap<String, String>();
        if (args != null) {
            // Argument i is looked up by its parameter position, and a position absent from a
            // table yields null, which isEmpty skips; an annotation with an empty name is skipped
            // the same way. For @Query("id") with argument 7 the URL becomes "B/user?id=7", with
            // Uri.Builder encoding the value.
            for (int i = 0; i < args.length; i++) {
                if (!TextUtils.isEmpty(paramNames.get(i))) {
                    // String.valueOf sends a null argument as the text "null".
                    builder.appendQueryParameter(paramNames.get(i), String.valueOf(args[i]));
                }
                if (!TextUtils.isEmpty(headerNames.get(i))) {
                    headers.put(headerNames.get(i), String.valueOf(args[i]));
                }
            }
        }
        // Both body forms are computed for every call, including GET, and stored side by side in
        // the Request.
        return new Request(builder.build().toString(), netClient.getBaseUrl(), httpMethod, getPostFormContentByJson(args),
                getPostFormContentBySign(args), returnClazz, headers);
    }


    public String getPostFormContentByJson(Object... args) {
        if (args == null) {
            return "";
        }
        int count = args.length;

        if (postParamNames.size() > 0) {
            JSONObject json = new JSONObject();
            for (int i = 0; i < count; i++) {
                if (TextUtils.isEmpty(postParamNames.get(i))) {
                    continue;
                }
                try {
                    // put keeps the argument's own type, so numbers and booleans stay unquoted; a
                    // value JSONObject rejects, such as a non-finite double, throws JSONException
                    // and that field is left out.
                    json.put(postParamNames.get(i), args[i]);
                } catch (JSONException e) {
                }
            }
            return json.toString();
        }
        return "";
    }

    /**
     * Joins form fields as name=value pairs with &, without URL-encoding, e.g. fields a with "x y"
     * and b with 2 give "a=x y&b=2".
     */
    public String getPostFormContentByNormal(Object... args) {
        if (args == null) {
            return "";
        }
        int count = args.length;

        if (postParamNames.size() > 0) {
            StringBuilder sb = new StringBuilder("");
            for (int i = 0; i < count; i++) {
                if (TextUtils.isEmpty(postParamNames.get(i))) {
                    continue;
                }
                // An empty builder means this is the first pair, so no leading & is written.
                if (sb.length() == 0) {
                    sb.append(postParamNames.get(i)).append("=").append(String.valueOf(args[i]));
                } else {
                    sb.append("&").append(postParamNames.get(i)).append("=").append(String.valueOf(args[i]));
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Same pairs as getPostFormContentByNormal but each value is URL-encoded as UTF-8, so "x y"
     * becomes "x+y"; names are not encoded. Any exception returns an empty string rather than a
     * partial body.
     */
    public String getPostFormContentBySign(Object... args) {
        if (args == null) {
            return "";
        }
        int count = args.length;

        try {
            if (postParamNames.size() > 0) {
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < count; i++) {
                    if (TextUtils.isEmpty(postParamNames.get(i))) {
                        continue;
                    }
                    String value = String.valueOf(args[i]);
                    if (sb.length() == 0) {
                        sb.append(postParamNames.get(i)).append("=")
                                .append(URLEncoder.encode(value,"UTF-8"));
                    } else {
                        sb.append("&").append(postParamNames.get(i)).append("=")
                                .append(URLEncoder.encode(value,"UTF-8"));
                    }
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Parses one interface method's annotations into the tables and strings NetMethod copies. Call
     * build only once: a second call sees httpMethod already set and throws the one-HTTP-method
     * error.
     */
    public final static class Builder {
        final NetClient netClient;
        final Method method;
        final Annotation[] methodAnnotations;
        final Type[] parameterTypes;
        final Annotation[][] parameterAnnotationsArray;

        /**
         * Parameter position to name, filled by build; each position goes into exactly one of the
         * three maps.
         */
        HashMap<Integer, String> paramNames;
        HashMap<Integer, String> postParamNames;
        HashMap<Integer, String> headerNames;

        boolean gotField;
        boolean gotPart;
        boolean gotBody;
        boolean gotUrl;

        boolean hasBody;

        boolean isFormEncoded;
        boolean isMultipart;

        String httpMethod;
        String relativeUrl;
        final Class returnClazz;

        public Builder(NetClient netClient, Method method) {
            this.netClient = netClient;
            this.method = method;
            paramNames = new HashMap<Integer, String>();
            postParamNames = new HashMap<Integer, String>();
            headerNames = new HashMap<Integer, String>();
            this.methodAnnotations = method.getAnnotations();
            this.parameterTypes = method.getGenericParameterTypes();
            this.parameterAnnotationsArray = method.getParameterAnnotations();
            // Only the first type argument is read, and it must be a plain class for the cast to
            // Class to succeed.
            Type type = method.getGenericReturnType();
            if (type instanceof ParameterizedType ) {
                ParameterizedType pt = (ParameterizedType) type;
                Type[] typeArguments = pt.getActualTypeArguments();
                returnClazz = (Class) typeArguments[0];
            } else {
                returnClazz = null;
            }
        }

        private boolean isHeader(Annotation[] annotations) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof Header) {
                    return true;
                }
            }
            return false;
        }

        private boolean isQueryParameter(Annotation[] annotations) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof Query) {
                    return true;
                }
            }
            return false;
        }

        private RuntimeException methodError(String message, Object... args) {
            return methodError(null, message, args);
        }

        /**
         * Numbers the parameter from 1 in the message, so index 0 is reported as parameter #1.
         */
        private RuntimeException parameterError(Throwable cause, int p, String message, Object... args) {
            return methodError(cause, message + " (parameter #" + (p + 1) + ")", args);
        }

        private String parseHeader(int parameterIndex, Annotation[] annotations) {
            String name = null;
            for (Annotation annotation : annotations) {
                String annotationName = parseHeaderAnnotation(parameterIndex, annotation);
                if (annotationName != null) {
                    name = annotationName;
                }
            }
            if (name == null) {
                throw parameterError(parameterIndex, "No NetClient annotation found.");
            }
            return name;
        }

        private String parseHeaderAnnotation(int parameterIndex, Annotation annotation) {
            if (annotation instanceof Header) {
                return ((Header) annotation).value();
            }
            return null;
        }

        private void parseHttpMethodAndPath(String httpMethod, String value, boolean hasBody) {
            if (this.httpMethod != null) {
                throw methodError("Only one HTTP method is allowed. Found: %s and %s.", this.httpMethod, httpMethod);
            }
            this.httpMethod = httpMethod;
            this.hasBody = hasBody;

            if (value.isEmpty()) {
                return;
            }

            // Get the existing query string, if present.
            int questionMark = value.indexOf('?');
            // The query string is checked only when '?' is followed by at least one character; for
            // example "user?id={id}" is rejected.
            if (questionMark != -1 && questionMark < value.length() - 1) {
                // Ensure the query string does not have any named parameters.
                String queryParams = value.substring(questionMark + 1);
                Matcher queryParamMatcher = PARAM_URL_REGEX.matcher(queryParams);
                if (queryParamMatcher.find()) {
                    throw methodError("URL query string \"%s\" must not have replace block. "
                                    + "For dynamic query parameters use @Query.", queryParams);
                }
            }

            this.relativeUrl = value;
        }

        /**
         * Annotations other than GET and POST are ignored here.
         */
        private void parseMethodAnnotation(Annotation annotation) {
            if (annotation instanceof GET) {
                parseHttpMethodAndPath("GET", ((GET) annotation).value(), false);
            } else if (annotation instanceof POST) {
                parseHttpMethodAndPath("POST", ((POST) annotation).value(), true);
            }
        }

        private String parseParameter(int parameterIndex, Annotation[] annotations) {
            String name = null;
            for (Annotation annotation : annotations) {
                String annotationName = parseParameterAnnotation(parameterIndex, annotation);
                if (annotationName != null) {
                    name = annotationName;
                }
            }
            if (name == null) {
                throw parameterError(parameterIndex, "No NetClient annotation found.");
            }
            return name;
        }

        private String parseParameterAnnotation(int parameterIndex, Annotation annotation) {
            if (annotation instanceof Query) {
                return ((Query) annotation).value();
            }
            return null;
        }

        private String parsePostParameter(int parameterIndex, Annotation[] annotations) {
            String name = null;
            for (Annotation annotation : annotations) {
                String annotationName = parsePostParameterAnnotation(parameterIndex, annotation);
                if (annotationName != null) {
                    name = annotationName;
                }
            }
            if (name == null) {
                throw parameterError(parameterIndex, "No NetClient annotation found.");
            }
            return name;
        }

        private String parsePostParameterAnnotation(int parameterIndex, Annotation annotation) {
            if (annotation instanceof Form) {
                return ((Form) annotation).value();
            }
            return null;
        }

        public NetMethod build() {
            for (Annotation annotation : methodAnnotations) {
                parseMethodAnnotation(annotation);
            }

            if (httpMethod == null) {
                throw methodError("HTTP method annotation is required (e.g., @GET, @POST, etc.).");
            }

            if (!hasBody) {
                if (isMultipart) {
                    throw methodError(
                            "Multipart can only be specified on HTTP methods with request body (e.g., @POST).");
                }
                if (isFormEncoded) {
                    throw methodError("FormUrlEncoded can only be specified on HTTP methods with "
                            + "request body (e.g., @POST).");
                }
            }

            int parameterCount = parameterAnnotationsArray.length;
            // Classifies each parameter by priority: @Query first, then @Header, and anything else
            // must carry @Form. A parameter with none of these, even one carrying other
            // annotations, throws "No NetClient annotation found." naming it by its 1-based
            // number.
            for (int p = 0; p < parameterCount; p++) {
                Annotation[] parameterAnnotations = parameterAnnotationsArray[p];
                if (parameterAnnotations == null) {
                    throw parameterError(p, "No NetClient annotation found.");
                }
                if (isQueryParameter(parameterAnnotations)) {
                    paramNames.put(p, parseParameter(p, parameterAnnotations));
                } else if (isHeader(parameterAnnotations)) {
                    headerNames.put(p, parseHeader(p, parameterAnnotations));
                } else {
                    postParamNames.put(p, parsePostParameter(p, parameterAnnotations));
                }
            }
            if (relativeUrl == null && !gotUrl) {
                throw methodError("Missing either @%s URL or @Url parameter.", httpMethod);
            }
            if (!isFormEncoded && !isMultipart && !hasBody && gotBody) {
                throw methodError("Non-body HTTP method cannot contain @Body.");
            }
            if (isFormEncoded && !gotField) {
                throw methodError("Form-encoded method must contain at least one @Field.");
            }
            if (isMultipart && !gotPart) {
                throw methodError("Multipart method must contain at least one @Part.");
            }
            return new NetMethod(this);
        }

        /**
         * Formats message with args through String.format, then appends the declaring interface's
         * simple name and the method name, e.g. "... for method Api.getUser"; the errors built
         * here are all IllegalArgumentException.
         */
        private RuntimeException methodError(Throwable cause, String message, Object... args) {
            message = String.format(message, args);
            return new IllegalArgumentException(message
                    + "\n    for method "
                    + method.getDeclaringClass().getSimpleName()
                    + "."
                    + method.getName(), cause);
        }

        private RuntimeException parameterError(int p, String message, Object... args) {
            return methodError(message + " (parameter #" + (p + 1) + ")", args);
        }
    }
}

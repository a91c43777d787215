/*
 * Stand-in for libnet1798_sdk, the native half of com.pelvevo.sdk.Sdk (init, exit, execute,
 * asy_execute). A request JSON is sent as the body of an HTTP POST to
 * http://sdk.gamebox.example/api.php, through the JVM's http.proxyHost/http.proxyPort when set
 * (the same setting the Java side uses), else straight to the host. The reply body comes back as a
 * Java String ("" on failure). For a pay request, execute also hands the reply's data to the pay
 * plugin it names (com.pelvevo.sdk.plugin.*), or straight to the game (see pay below).
 */
#include <jni.h>

#include <errno.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define API_HOST "sdk.gamebox.example"
#define API_PATH "/api.php"
#define API_URL "http://" API_HOST API_PATH
#define IO_TIMEOUT_SEC 30

/* System.getProperty(name) as a malloc'd C string, or NULL. */
static char *get_property(JNIEnv *env, const char *name)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    if (sys == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    jmethodID get = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                              "(Ljava/lang/String;)Ljava/lang/String;");
    jstring key = (*env)->NewStringUTF(env, name);
    jstring val = (jstring) (*env)->CallStaticObjectMethod(env, sys, get, key);
    char *out = NULL;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    } else if (val != NULL) {
        const char *s = (*env)->GetStringUTFChars(env, val, NULL);
        if (s != NULL) {
            out = strdup(s);
            (*env)->ReleaseStringUTFChars(env, val, s);
        }
        (*env)->DeleteLocalRef(env, val);
    }
    (*env)->DeleteLocalRef(env, key);
    (*env)->DeleteLocalRef(env, sys);
    return out;
}

/* The String's UTF-8 bytes (String.getBytes("UTF-8")), malloc'd; *len gets the length. */
static char *utf8_bytes(JNIEnv *env, jstring str, size_t *len)
{
    *len = 0;
    if (str == NULL) {
        return NULL;
    }
    jclass cls = (*env)->GetObjectClass(env, str);
    jmethodID get = (*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jbyteArray arr = (jbyteArray) (*env)->CallObjectMethod(env, str, get, cs);
    char *out = NULL;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    } else if (arr != NULL) {
        jsize n = (*env)->GetArrayLength(env, arr);
        out = malloc((size_t) n + 1);
        if (out != NULL) {
            (*env)->GetByteArrayRegion(env, arr, 0, n, (jbyte *) out);
            out[n] = '\0';
            *len = (size_t) n;
        }
        (*env)->DeleteLocalRef(env, arr);
    }
    (*env)->DeleteLocalRef(env, cs);
    (*env)->DeleteLocalRef(env, cls);
    return out;
}

/* new String(bytes, "UTF-8"); NULL on failure. */
static jstring new_utf8_string(JNIEnv *env, const char *bytes, size_t len)
{
    jbyteArray arr = (*env)->NewByteArray(env, (jsize) len);
    if (arr == NULL) {
        (*env)->ExceptionClear(env);
        return NULL;
    }
    (*env)->SetByteArrayRegion(env, arr, 0, (jsize) len, (const jbyte *) bytes);
    jclass cls = (*env)->FindClass(env, "java/lang/String");
    jmethodID ctor = (*env)->GetMethodID(env, cls, "<init>", "([BLjava/lang/String;)V");
    jstring cs = (*env)->NewStringUTF(env, "UTF-8");
    jstring out = (jstring) (*env)->NewObject(env, cls, ctor, arr, cs);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        out = NULL;
    }
    (*env)->DeleteLocalRef(env, cs);
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, arr);
    return out;
}

static int connect_to(const char *host, const char *port)
{
    struct addrinfo hints, *res = NULL, *ai;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &res) != 0) {
        return -1;
    }
    int fd = -1;
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd < 0) {
            continue;
        }
        struct timeval tv = { IO_TIMEOUT_SEC, 0 };
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
        if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) {
            break;
        }
        close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

static int send_all(int fd, const char *buf, size_t len)
{
    while (len > 0) {
        ssize_t n = send(fd, buf, len, MSG_NOSIGNAL);
        if (n < 0 && errno == EINTR) {
            continue;
        }
        if (n <= 0) {
            return -1;
        }
        buf += n;
        len -= (size_t) n;
    }
    return 0;
}

/* Reads until the peer closes. Returns a malloc'd, NUL-terminated buffer, or NULL. */
static char *recv_all(int fd, size_t *len)
{
    size_t cap = 8192, used = 0;
    char *buf = malloc(cap + 1);
    if (buf == NULL) {
        return NULL;
    }
    for (;;) {
        if (used == cap) {
            char *bigger = realloc(buf, cap * 2 + 1);
            if (bigger == NULL) {
                free(buf);
                return NULL;
            }
            buf = bigger;
            cap *= 2;
        }
        ssize_t n = recv(fd, buf + used, cap - used, 0);
        if (n < 0 && errno == EINTR) {
            continue;
        }
        if (n < 0) {
            free(buf);
            return NULL;
        }
        if (n == 0) {
            break;
        }
        used += (size_t) n;
    }
    buf[used] = '\0';
    *len = used;
    return buf;
}

/* Decodes a chunked body in place; returns its length, or -1 when malformed. */
static long dechunk(char *body, size_t len)
{
    size_t in = 0, out = 0;
    for (;;) {
        char *end;
        unsigned long size = strtoul(body + in, &end, 16);
        if (end == body + in) {
            return -1;
        }
        char *eol = strstr(end, "\r\n");
        if (eol == NULL) {
            return -1;
        }
        in = (size_t) (eol - body) + 2;
        if (size == 0) {
            return (long) out;
        }
        if (in + size > len) {
            return -1;
        }
        memmove(body + out, body + in, size);
        out += size;
        in += size + 2;
        if (in > len) {
            return -1;
        }
    }
}

/*
 * POSTs body to API_URL. Returns the reply body (malloc'd, *out_len set) for a 2xx answer,
 * else NULL.
 */
static char *post(JNIEnv *env, const char *body, size_t body_len, size_t *out_len)
{
    char *proxy_host = get_property(env, "http.proxyHost");
    char *proxy_port = get_property(env, "http.proxyPort");
    int via_proxy = proxy_host != NULL && proxy_host[0] != '\0';
    int fd = via_proxy
             ? connect_to(proxy_host, (proxy_port != NULL && proxy_port[0] != '\0') ? proxy_port : "80")
             : connect_to(API_HOST, "80");
    free(proxy_host);
    free(proxy_port);
    if (fd < 0) {
        return NULL;
    }

    char head[512];
    int head_len = snprintf(head, sizeof head,
                            "POST %s HTTP/1.0\r\n"
                            "Host: " API_HOST "\r\n"
                            "Content-Type: application/json; charset=utf-8\r\n"
                            "Content-Length: %zu\r\n"
                            "Connection: close\r\n"
                            "\r\n",
                            via_proxy ? API_URL : API_PATH, body_len);
    size_t reply_len = 0;
    char *reply = NULL;
    if (send_all(fd, head, (size_t) head_len) == 0 && send_all(fd, body, body_len) == 0) {
        reply = recv_all(fd, &reply_len);
    }
    close(fd);
    if (reply == NULL) {
        return NULL;
    }

    int status = 0;
    char *headers_end = strstr(reply, "\r\n\r\n");
    if (headers_end == NULL || sscanf(reply, "HTTP/%*d.%*d %d", &status) != 1
        || status < 200 || status > 299) {
        free(reply);
        return NULL;
    }
    *headers_end = '\0';
    char *content = headers_end + 4;
    size_t content_len = reply_len - (size_t) (content - reply);

    int chunked = 0;
    long declared = -1;
    char *line = strstr(reply, "\r\n");
    while (line != NULL) {
        line += 2;
        if (strncasecmp(line, "Content-Length:", 15) == 0) {
            declared = strtol(line + 15, NULL, 10);
        } else if (strncasecmp(line, "Transfer-Encoding:", 18) == 0) {
            const char *v = line + 18;
            while (*v == ' ' || *v == '\t') {
                v++;
            }
            chunked = strncasecmp(v, "chunked", 7) == 0;
        }
        line = strstr(line, "\r\n");
    }
    if (chunked) {
        long n = dechunk(content, content_len);
        if (n < 0) {
            free(reply);
            return NULL;
        }
        content_len = (size_t) n;
    } else if (declared >= 0) {
        if ((size_t) declared > content_len) {
            free(reply);
            return NULL;
        }
        content_len = (size_t) declared;
    }

    char *out = malloc(content_len + 1);
    if (out != NULL) {
        memcpy(out, content, content_len);
        out[content_len] = '\0';
        *out_len = content_len;
    }
    free(reply);
    return out;
}

/* Sends arg and returns the reply as a Java String, or NULL when the request failed. */
static jstring request(JNIEnv *env, jstring arg)
{
    size_t body_len = 0, reply_len = 0;
    char *body = utf8_bytes(env, arg, &body_len);
    if (body == NULL) {
        return NULL;
    }
    char *reply = post(env, body, body_len, &reply_len);
    free(body);
    if (reply == NULL) {
        return NULL;
    }
    jstring out = new_utf8_string(env, reply, reply_len);
    free(reply);
    return out;
}

/* True, after printing it, when a Java exception is pending; it is cleared. */
static int failed(JNIEnv *env)
{
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        return 1;
    }
    return 0;
}

/* new JSONObject(text), or new JSONObject() for NULL text; NULL when text is no JSON object. */
static jobject json_new(JNIEnv *env, jstring text)
{
    jclass cls = (*env)->FindClass(env, "org/json/JSONObject");
    jobject out = text == NULL
                  ? (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "()V"))
                  : (*env)->NewObject(env, cls, (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;)V"), text);
    return failed(env) ? NULL : out;
}

/* json.getJSONObject(key), or NULL. */
static jobject json_obj(JNIEnv *env, jobject json, const char *key)
{
    if (json == NULL) {
        return NULL;
    }
    jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, json), "getJSONObject",
                                        "(Ljava/lang/String;)Lorg/json/JSONObject;");
    jobject out = (*env)->CallObjectMethod(env, json, get, (*env)->NewStringUTF(env, key));
    return failed(env) ? NULL : out;
}

/* json.optString(key): "" when missing. */
static jstring json_str(JNIEnv *env, jobject json, const char *key)
{
    jmethodID get = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, json), "optString",
                                        "(Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, json, get, (*env)->NewStringUTF(env, key));
}

/* json.put(key, value) */
static void json_put(JNIEnv *env, jobject json, const char *key, jobject value)
{
    jmethodID put = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, json), "put",
                                        "(Ljava/lang/String;Ljava/lang/Object;)Lorg/json/JSONObject;");
    (*env)->CallObjectMethod(env, json, put, (*env)->NewStringUTF(env, key), value);
}

static jstring to_string(JNIEnv *env, jobject obj)
{
    jmethodID str = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), "toString", "()Ljava/lang/String;");
    return (jstring) (*env)->CallObjectMethod(env, obj, str);
}

/*
 * A pay request's reply {"value":{"data":{..}}}: when data names a plugin class in "plugin", that
 * plugin runs execute("pay", [data], new CallbackContext(action, data)) on the SDK's top activity, through
 * CordovaPlugin.exec, and answers the game through its CallbackContext; otherwise data is the result
 * and goes to the game at once, through
 * Jni.nativeSendMesg({"action":action,"data":"{\"method\":\"pay_result\",\"data\":data}"})
 * (a reply that can't be read as {"ret":-1}). action is the request's.
 */
static void pay(JNIEnv *env, jobject self, jobject req, jstring reply)
{
    jstring action = json_str(env, req, "action");
    jobject data = json_obj(env, json_obj(env, json_new(env, reply), "value"), "data");
    if (data == NULL) {
        data = json_new(env, (*env)->NewStringUTF(env, "{\"ret\":-1}"));
    }
    jstring plugin = json_str(env, data, "plugin");
    if ((*env)->GetStringUTFLength(env, plugin) > 0) {
        jobject top = (*env)->GetObjectField(env, self, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self),
                                                                           "topActivity", "Landroid/app/Activity;"));
        jclass cb = (*env)->FindClass(env, "com/pelvevo/sdk/cordova/CallbackContext");
        jobject back = (*env)->NewObject(env, cb, (*env)->GetMethodID(env, cb, "<init>", "(Ljava/lang/String;Lorg/json/JSONObject;)V"),
                                     action, data);
        jclass arr = (*env)->FindClass(env, "org/json/JSONArray");
        jobject args = (*env)->NewObject(env, arr, (*env)->GetMethodID(env, arr, "<init>", "()V"));
        (*env)->CallObjectMethod(env, args, (*env)->GetMethodID(env, arr, "put", "(Ljava/lang/Object;)Lorg/json/JSONArray;"), data);
        jclass cls = (*env)->FindClass(env, "com/pelvevo/sdk/cordova/CordovaPlugin");
        jmethodID exec = (*env)->GetStaticMethodID(env, cls, "exec",
                                                   "(Landroid/app/Activity;Ljava/lang/String;Ljava/lang/String;"
                                                   "Lorg/json/JSONArray;Lcom/pelvevo/sdk/cordova/CallbackContext;)Z");
        (*env)->CallStaticBooleanMethod(env, cls, exec, top, plugin, (*env)->NewStringUTF(env, "pay"), args, back);
    } else {
        jobject result = json_new(env, NULL);
        json_put(env, result, "method", (*env)->NewStringUTF(env, "pay_result"));
        json_put(env, result, "data", data);
        jobject mesg = json_new(env, NULL);
        json_put(env, mesg, "action", action);
        json_put(env, mesg, "data", to_string(env, result));
        jclass jni = (*env)->FindClass(env, "com/pelvevo/sdk/utils/Jni");
        (*env)->CallStaticVoidMethod(env, jni, (*env)->GetStaticMethodID(env, jni, "nativeSendMesg", "(Ljava/lang/String;)V"),
                                     to_string(env, mesg));
    }
    failed(env);
}

JNIEXPORT void JNICALL Java_com_pelvevo_sdk_Sdk_init(JNIEnv *env, jobject self)
{
    /* Nothing to set up: every request opens its own connection. */
}

JNIEXPORT void JNICALL Java_com_pelvevo_sdk_Sdk_exit(JNIEnv *env, jobject self)
{
    /* Nothing is held between requests. */
}

JNIEXPORT jstring JNICALL Java_com_pelvevo_sdk_Sdk_asy_1execute(JNIEnv *env, jobject self, jstring arg)
{
    jstring reply = request(env, arg);
    return reply != NULL ? reply : (*env)->NewStringUTF(env, "");
}

/*
 * Sends arg (a pay request's reply then goes on as pay above), then hands the reply to callback through
 * com.pelvevo.sdk.core.service_callback.callback(Object, String, int): 0 with the reply body,
 * 1 with "" when the request failed.
 */
JNIEXPORT void JNICALL Java_com_pelvevo_sdk_Sdk_execute(JNIEnv *env, jobject self, jstring arg, jobject callback)
{
    jstring reply = request(env, arg);
    jint result = 0;
    if (reply == NULL) {
        reply = (*env)->NewStringUTF(env, "");
        result = 1;
    }
    jobject req = json_new(env, arg);
    if (req != NULL) {
        jstring name = json_str(env, req, "method");
        const char *method = (*env)->GetStringUTFChars(env, name, NULL);
        int is_pay = strcmp(method, "pay") == 0;
        (*env)->ReleaseStringUTFChars(env, name, method);
        if (is_pay) {
            pay(env, self, req, reply);
        }
    }
    if (callback == NULL) {
        return;
    }
    jclass cls = (*env)->FindClass(env, "com/pelvevo/sdk/core/service_callback");
    if (cls == NULL) {
        return; /* NoClassDefFoundError stays pending for the Java caller */
    }
    jmethodID cb = (*env)->GetStaticMethodID(env, cls, "callback",
                                             "(Ljava/lang/Object;Ljava/lang/String;I)V");
    if (cb != NULL) {
        (*env)->CallStaticVoidMethod(env, cls, cb, callback, reply, result);
    }
    (*env)->DeleteLocalRef(env, cls);
}

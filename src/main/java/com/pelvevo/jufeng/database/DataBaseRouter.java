/*
 * Registers the data layer's named handlers in RouterList so other modules can reach image
 * loading, file caching, HTTP and local storage by name with untyped argument lists. Handlers
 * either act (open), return a converted result (callBack), or take a callback (callRun, runBack).
 * Results requested as a class other than String are built through that class's String constructor
 * in newT. After registration, instance hands the application to LocalImpl, HttpImpl and
 * FileHelper.
 */
package com.pelvevo.jufeng.database;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pelvevo.jufeng.base.BaseApplication;
import com.pelvevo.jufeng.base.manager.Run;
import com.pelvevo.jufeng.base.manager.ThreadManager;
import com.pelvevo.jufeng.database.file.FileBytesImpl;
import com.pelvevo.jufeng.database.file.FileHelper;
import com.pelvevo.jufeng.database.file.FileStringImpl;
import com.pelvevo.jufeng.database.file.FileUtils;
import com.pelvevo.jufeng.database.http.HttpImpl;
import com.pelvevo.jufeng.database.local.LocalImpl;
import com.pelvevo.jufeng.routing.RouterList;
import com.pelvevo.jufeng.routing.RouterOpen;
import com.pelvevo.jufeng.routing.expand.RunableED;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class DataBaseRouter {

    public void instance(BaseApplication application) {
        RouterList.get().registAct("data_image_cache_open", new RouterOpen() {
            @Override
            public void open(Object... list) {
                // One String argument removes the cached bytes for that URL; three arguments (URL,
                // ImageView, default drawable id) load the image. Any other argument shape is
                // ignored.
                if (list.length == 1 && list[0] instanceof String) {
                    FileBytesImpl cacheImpl = new FileBytesImpl();
                    cacheImpl.setPath((String) list[0]);
                    cacheImpl.remove();
                } else if (list.length == 3 && list[1] instanceof ImageView && list[0] instanceof String && list[2] instanceof Integer) {
                    CacheImageView.HttpDrawView(((ImageView) list[1]), (String) list[0], (Integer) list[2]);
                }
            }

        });
        RouterList.get().registAct("data_view_bg_cache_open", new RouterOpen() {
            @Override
            public void open(Object... list) {
                // Same as the image handler, but the second argument may be any View and the image
                // becomes its background.
                if (list.length == 1 && list[0] instanceof String) {
                    FileBytesImpl cacheImpl = new FileBytesImpl();
                    cacheImpl.setPath((String) list[0]);
                    cacheImpl.remove();
                } else if (list.length == 3 && list[1] instanceof View && list[0] instanceof String && list[2] instanceof Integer) {
                    CacheImageView.HttpDrawView(((View) list[1]), (String) list[0], (Integer) list[2]);
                }
            }

        });
        RouterList.get().registAct("data_cache_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                // For byte[] the cached bytes are returned, with a fallback task that downloads
                // from the cache's data address and yields an empty array on IOException instead
                // of failing.
                if (t == byte[].class) {
                    FileBytesImpl cacheImpl = new FileBytesImpl();
                    cacheImpl.setPath((String) list[0]);
                    RunableED mRun = new RunableED() {
                        @Override
                        public void run() {
                            try {
                                //获取资源（byte[]）
                                bytes = HttpImpl.get().GetBytes(this.data);
                            } catch (IOException e) {
                                bytes = new byte[0];
                            }
                        }
                    };
                    // data must be set before the task is handed over, because run reads this.data
                    // as the URL.
                    mRun.data = cacheImpl.getData();
                    cacheImpl.setRun(mRun);
                    return (T) cacheImpl.getCache();
                } else {
                    // Other types go through the string cache: the current value is read first,
                    // and a fresh get is made only when it is empty or canUsed returns false.
                    FileStringImpl cacheImpl = new FileStringImpl();
                    cacheImpl.setPath((String) list[0]);

                    String cache = cacheImpl.getCache();
                    RunableED mRun = new RunableED() {
                        @Override
                        public void run() {
                            this.data = HttpImpl.get().Get(this.data);
                        }
                    };

                    mRun.data = cacheImpl.getData();
                    cacheImpl.setRun(mRun);
                    if (t == String.class) {
                        if (TextUtils.isEmpty(cache) || !cacheImpl.canUsed()) {
                            cache = cacheImpl.get();
                        }
                        return (T) cache;
                    } else {
                        if (TextUtils.isEmpty(cache) || !cacheImpl.canUsed()) {
                            cache = cacheImpl.get();
                        }
                        // Non-String types are built from the text by newT and are null if that
                        // fails.
                        return newT(t, cache);
                    }
                }
            }

        });
        RouterList.get().registAct("data_cache_clear_open", new RouterOpen() {
            @Override
            public void open(Object... list) {
                // No arguments deletes the whole cache directory on external storage. Otherwise
                // each path is removed from both the byte and the string cache.
                if (list.length == 0) {
                    //清除全部缓存
                    FileUtils.delete(new File(Environment.getExternalStorageDirectory(), FileHelper.getPath()));
                } else {
                    for (Object item : list) {
                        String path = (String) item;
                        FileBytesImpl cacheImpl = new FileBytesImpl();
                        cacheImpl.setPath(path);
                        cacheImpl.remove();

                        FileStringImpl cacheImpl1 = new FileStringImpl();
                        cacheImpl1.setPath(path);
                        cacheImpl1.remove();
                    }
                }
            }
        });

        // list[0] is the URL and list[1] the request body; the reply is returned as a String or
        // converted with newT.
        RouterList.get().registAct("data_http_post_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                String s = HttpImpl.get().Post((String) list[0], (String) list[1]);
                if (t == String.class) {
                    return (T) s;
                }
                return newT(t, s);
            }
        });

        // Same as the text post, but list[1] is a File to upload.
        RouterList.get().registAct("data_http_post_file_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                String s = HttpImpl.get().Post((String) list[0], (File) list[1]);
                if (t == String.class) {
                    return (T) s;
                }
                return newT(t, s);
            }
        });

        RouterList.get().registAct("data_http_get_callback", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                // Only list[0] is used, as the URL.
                String s = HttpImpl.get().Get((String) list[0]);
                if (t == String.class) {
                    return (T) s;
                }
                return newT(t, s);
            }
        });

        RouterList.get().registAct("data_http_get_callback_bytes", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                // An IOException yields an empty array; the result is cast unchecked, so callers
                // must ask for byte[].
                byte[] bytes;
                try {
                    bytes = HttpImpl.get().GetBytes((String) list[0]);
                } catch (IOException e) {
                    bytes = new byte[0];
                }
                return (T) bytes;
            }
        });

        RouterList.get().registAct("file_http_get_callback_runback", new RouterOpen() {
            @Override
            public synchronized <T> T callRun(RunableED runnable, Object... list) {
                FileStringImpl file = new FileStringImpl();
                file.setPath((String) list[0]);
                RunableED run = new RunableED() {
                    @Override
                    public void run() {
                        RunableED runableED = (RunableED) object;
                        runableED.data = HttpImpl.get().Get(this.data);
                        this.data = runableED.data;
                        runableED.run();
                    }
                };
                // The caller's runnable rides in object and the URL in data, both read back inside
                // run.
                run.object = runnable;
                run.data = (String) list[0];
                file.setRun(run);
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void run() {
                        file.getRun();
                    }
                });
                return (T) file.getCache();
            }
        });

        RouterList.get().registAct("data_http_get", new RouterOpen() {
            @Override
            public void runBack(Runnable runnable, Object... list) {
                ThreadManager.init().exe(new Run() {
                    @Override
                    public void run() {
                        // With (Activity, URL) the callback runs on that activity's UI thread
                        // after the request; with just a URL it runs on the worker thread. The
                        // response itself is discarded.
                        if (list.length == 2) {
                            HttpImpl.get().Get((String) list[1]);
                            Activity activity = (Activity) list[0];
                            activity.runOnUiThread(runnable);
                        } else {
                            HttpImpl.get().Get((String) list[0]);
                            runnable.run();
                        }
                    }
                });
            }
        });

        RouterList.get().registAct("data_local_push", new RouterOpen() {
            @Override
            public void open(Object... list) {
                // Stores list[1] under the String key list[0]; calls with any other argument count
                // do nothing.
                if (list.length == 2) {
                    LocalImpl.get().push((String) list[0], list[1]);
                }
            }
        });

        RouterList.get().registAct("data_local_pull", new RouterOpen() {
            @Override
            public <T> T callBack(Class<T> t, Object... list) {
                // Passes list[0] unchanged and list[1] as a String, and casts the result unchecked
                // to the requested type.
                return (T) LocalImpl.get().pull(list[0], (String) list[1]);
            }
        });
        // LocalImpl, HttpImpl and FileHelper, which the handlers above call, receive the
        // application here, after every handler is registered.
        LocalImpl.install(application);
        HttpImpl.install(application);
        FileHelper.setApplication(application);
    }

    /**
     * Builds a T through its public one-String constructor; for example, Integer.class with "42"
     * gives 42. Returns null if there is no such constructor or construction throws one of the
     * caught exceptions.
     */
    private <T> T newT(Class<T> t, String post) {
        try {
            Constructor<T> constructor = t.getConstructor(String.class);
            return constructor.newInstance(post);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}

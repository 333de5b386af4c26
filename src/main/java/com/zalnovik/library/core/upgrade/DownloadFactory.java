/*
 * Downloads a single file over HTTP to local storage with pause, resume and cancel, reporting
 * results through a DownloadDelegate. create returns a DownloadImpl, which runs each transfer on
 * its own HandlerThread and posts progress, pause, failure and success callbacks to the main
 * looper; the onCheck validation runs synchronously on the download thread. A Request carries the
 * URL, the target directory and file name, the expected size and the byte offset reached. That
 * offset drives the HTTP Range header, so pausing and later resuming continues the same file. The
 * control flags on Request are volatile because callers set them on one thread while run polls
 * them on the other.
 */
package com.zalnovik.library.core.upgrade;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.zalnovik.library.utils.MuMuLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLException;

import org.apache.http.conn.ConnectTimeoutException;

public class DownloadFactory {
    public static Download create() {
        return new DownloadImpl();
    }

    /**
     * Read chunk size; with the flag check every 64 reads, control requests are noticed within at
     * most 64 × 4096 = 262144 bytes.
     */
    private static final int BUFFER_SIZE = 4096;
    /**
     * Timeouts in milliseconds: 20 s to connect here and 120 s per read below.
     */
    private static final int CONNECT_TIME_OUT = 20000;
    private static final int READ_TIME_OUT = 120000;
    /**
     * 日志标签
     */
    private static final String TAG = "download";

    /**
     * 下载退出码
     */
    public interface DownloadCode {
        /**
         * 空闲
         */
        int FREE = 0;
        /**
         * 用户取消下载
         */
        int USER_CANCEL = FREE + 1;
        /**
         * 网络异常
         */
        int NET_ERROR = USER_CANCEL + 1;
        /**
         * 存储空间不足
         */
        int NO_SPACE = NET_ERROR + 1;
        /**
         * 没能有正确下载APK
         */
        int CHECK_ERROR = NO_SPACE + 1;
        /**
         * 未知错误
         */
        int UNKNOWN_ERROR = CHECK_ERROR + 1;
        /**
         * 网络超时
         */
        int NET_TIMEOUT = UNKNOWN_ERROR + 1;
    }

    /**
     * 代理接口
     */
    public interface DownloadDelegate {
        /**
         * 下载成功
         */
        void onSuccess(File resultFile);

        /**
         * 自行校验下载文件
         *
         * @return true for ok
         */
        boolean onCheck(File resultFile);

        /**
         * 下载进度
         *
         * @param downloadSize 已下载的大小
         * @param totalSize    应用新版本的大小
         */
        void onProgress(long downloadSize, long totalSize);

        /**
         * 下载失败
         *
         * @param code     失败码
         */
        void onFail(int code, long position);

        /**
         * 暂停
         */
        void onPause(long position);
    }

    /**
     * 下载行为
     */
    public interface Download {
        /**
         * Only one delegate is held; a later register replaces the earlier one.
         */
        void register(DownloadDelegate delegate);

        void start(Request request);

        void pause();

        void resume();

        void cancel();

        void unregister(DownloadDelegate delegate);

        void destroy();

        /**
         * In DownloadImpl this reflects whether the worker thread exists, not whether a transfer
         * is in progress.
         */
        boolean isRunning();
    }

    /**
     * 下载请求结构体
     */
    public static final class Request {
        /**
         * 下载地址
         */
        private String mUrl;
        /**
         * 本地存储绝对路径
         */
        private String mPath;
        /**
         * 本地存储文件名
         */
        private String mName;
        /**
         * 最终下载的对应大小
         */
        private long mSize;
        /**
         * 当前下载的位置
         */
        private volatile long mPosition;
        /**
         * 所有下载总大小
         */
        private volatile long mTotal;
        /**
         * 用户取消下载
         */
        public volatile boolean mUserCancel;
        /**
         * 用户暂停下载
         */
        public volatile boolean mUserPause;
        /**
         * 是否正在下载
         */
        public volatile boolean mDownloading;

        /**
         * 构造一个下载请求,唯一性地址
         *
         * @param url  下载地址
         * @param path 本地仓库地址
         * @param name 本地文件名
         * @param size 本地存储文件大小,绝对数值
         * @param pos  文件已下载大小,绝对数值
         */
        public Request(String url, String path, String name, long size, long pos) {
            mUrl = url;
            mPath = path;
            mName = name;
            mSize = size;
            mPosition = pos;
            // The total used for progress is the expected size passed in, not the server's
            // Content-Length.
            mTotal = mSize;
            reset();
        }

        /**
         * 重置请求
         */
        public void reset() {
            mUserCancel = false;
            mUserPause = false;
            mDownloading = false;
        }

        /**
         * 创建一个新的请求,防止初始请求后来被修改
         */
        public Request(Request other) {
            mUrl = other.mUrl;
            mPath = other.mPath;
            mName = other.mName;
            mSize = other.mSize;
            // Copying the offset lets a resumed copy continue where the earlier transfer stopped,
            // while reset gives it fresh flags.
            mPosition = other.mPosition;
            mTotal = other.mTotal;
            reset();
        }
    }

    /**
     * 下载行为实现类,一次只能有一个下载请求
     */
    public static final class DownloadImpl implements Download, Runnable {
        /**
         * 下载线程
         */
        private HandlerThread mHandlerThread;
        /**
         * 下载线程Handler
         */
        private Handler mThreadHandler;
        /**
         * 下载回调接口
         */
        private DownloadDelegate mDelegate = null;
        /**
         * 主线程，用于回调
         */
        private Handler mMainHandler = new Handler(Looper.getMainLooper());
        /**
         * 下载一次只能一个请求被执行
         */
        private Request mRequest;

        /**
         * One background thread serves every transfer of this instance; it lives until destroy
         * quits it.
         */
        public DownloadImpl() {
            mHandlerThread = new HandlerThread("download");
            mHandlerThread.start();
            mThreadHandler = new Handler(mHandlerThread.getLooper());
        }

        /**
         * Each callback is posted to the main thread and re-checks mDelegate when it runs, so a
         * delegate unregistered in between receives nothing.
         */
        private void onProgress(final long downloadSize, final long totalSize) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) {
                        mDelegate.onProgress(downloadSize, totalSize);
                    }
                }
            });
        }

        /**
         * 下载失败回调
         */
        private void onFail(final int code, final long pos) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) {
                        mDelegate.onFail(code, pos);
                    }
                }
            });
        }

        private void onPause(final long pos) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) {
                        mDelegate.onPause(pos);
                    }
                }
            });
        }

        private void onSuccess(final File file) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mDelegate != null) {
                        mDelegate.onSuccess(file);
                    }
                }
            });
        }

        /**
         * 回调检验自定义校验
         */
        private boolean onCheck(File file) {
            // Unlike the other callbacks, this runs on the download thread and blocks it; with no
            // delegate, the file counts as failed.
            return null != mDelegate && mDelegate.onCheck(file);
        }

        /**
         * 设置文件权限:所有用户可读可执行,仅所有者可写
         */
        private boolean changeFilePermission(File file) {
            if (file == null) {
                return false;
            }
            // The order of calls matters: write permission is first removed for everyone, then
            // granted to the owner only. The chain stops at the first call that returns false, and
            // callers ignore the result.
            return file.setReadable(true, false)
                    && file.setWritable(false, false)
                    && file.setWritable(true, true)
                    && file.setExecutable(true, false);
        }

        /**
         * 判断本地存放的地址是不是可用并且存放足够大的下载文件
         *
         * @param req 下载文件的大小和存放路径的请求
         */
        private boolean isRequestPathAvailable(Request req) {
            File file = new File(req.mPath);
            // 提前创建用于存放的路径
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return false;
                }
            }
            changeFilePermission(file);
            // Compares against the full expected size, not the bytes still missing, and needs
            // strictly more space: a 50 MB file with exactly 50 MB free fails with NO_SPACE.
            long freeSpace = file.getUsableSpace();
            long apkSize = req.mSize;
            MuMuLog.w("freeSpace : " + freeSpace + " apkSize : " + apkSize);
            return freeSpace > apkSize;
        }

        /**
         * 处理异常情况
         */
        private int handleException(IOException e) {
            //1.异常包括：ConnectTimeoutException，SocketTimeoutException等都是超时{@link org.apache.http.conn.ConnectTimeoutException},{@link java.net.SocketException}
            if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
                // SocketTimeoutException is not a SocketException subclass, so it has to be
                // matched here to be reported as a timeout rather than falling through to
                // UNKNOWN_ERROR.
                return DownloadCode.NET_TIMEOUT;

                //2.异常包括：UnknownHostException，UnknownServiceException,
                // ProtocolException,SSLHandshakeException, SSLPeerUnverifiedException,SocketException
            } else if (e instanceof SSLException || e instanceof SocketException
                    || e instanceof UnknownHostException || e instanceof UnknownServiceException
                    || e instanceof ProtocolException) {
                return DownloadCode.NET_ERROR;

                //3.异常包括：FileNotFoundException
            } else {
                // Anything else, such as a target file that cannot be opened for writing, maps to
                // UNKNOWN_ERROR.
                return DownloadCode.UNKNOWN_ERROR;
            }
        }

        @Override
        public void register(DownloadDelegate delegate) {
            mDelegate = delegate;
        }

        @Override
        public void start(Request req) {
            // A request already marked downloading by run is rejected; run clears the flag on each
            // normal exit path.
            if (req.mDownloading) {
                throw new IllegalArgumentException("Invalid request,it's downloading");
            }
            // Request does not override equals, so any other object, even one with the same URL,
            // cancels the previous transfer, which stops at its next flag check.
            if (mRequest != null && !req.equals(mRequest)) {
                mRequest.mUserCancel = true;
            }
            mRequest = req;
            // Clears pause and cancel flags left over from an earlier run of the same object.
            mRequest.reset();
            if (mThreadHandler != null) { // 防止destroy在线程启动前被调用
                // A run still waiting would read this new request too: only one is kept.
                mThreadHandler.removeCallbacks(this);
                mThreadHandler.post(this);
            }
        }

        @Override
        public void pause() {
            if (mRequest != null) {
                mRequest.mUserPause = true;
            }
        }

        @Override
        public void resume() {
            if (mRequest == null) {
                MuMuLog.e("Nothing to resume,skip this request!");
                return;
            }
            // A paused run has returned already, so posting again reads the same request and
            // continues from mPosition with a Range header.
            if (mRequest.mUserPause) {
                mRequest.mUserPause = false;
                if (mThreadHandler != null) { // 防止destroy在线程启动前被调用
                    mThreadHandler.post(this);
                }
            } else {
                // Otherwise a copy with the same URL, path and offset is started; if the old
                // request is still running, start cancels it because the copy is a different
                // object.
                start(new Request(mRequest));
            }
        }

        @Override
        public void cancel() {
            if (mRequest != null) {
                mRequest.mUserCancel = true;
            }
        }

        @Override
        public void unregister(DownloadDelegate delegate) {
            // Clears the delegate whatever argument is passed.
            mDelegate = null;
        }

        @Override
        public void destroy() {
            // Sets the cancel flag so a running transfer stops at its next check; quitting the
            // looper drops any run not yet started.
            cancel();
            if (mHandlerThread != null) {
                mHandlerThread.quit();
            }
            // After this, start and resume only update the request, because the thread handler is
            // null.
            mHandlerThread = null;
            mThreadHandler = null;
        }

        @Override
        public boolean isRunning() {
            return mThreadHandler != null && mHandlerThread != null;
        }

        @Override
        public void run() {
            // 使用本次执行开始时的请求,避免下载过程中被新的请求替换
            Request mRequest = this.mRequest;
            // Marked before the space check, so start rejects this object until run ends.
            mRequest.mDownloading = true;

            if (!isRequestPathAvailable(mRequest)) {
                mRequest.mDownloading = false;
                // Reports offset 0 here, even when the request carries a saved position.
                onFail(DownloadCode.NO_SPACE, 0);
                return;
            }

            HttpURLConnection urlConn = null;
            InputStream in = null;
            // 写文件有异常则出错退出;
            RandomAccessFile raf = null;

            String filePath = null;
            File destFile;
            try {
                filePath = mRequest.mPath + File.separator + mRequest.mName;
                destFile = new File(mRequest.mPath, mRequest.mName);
                URL url = new URL(mRequest.mUrl);
                urlConn = (HttpURLConnection) url.openConnection();
                // Only a non-zero offset asks for a partial body: at position 1048576 the header
                // becomes bytes=1048576-.
                if (0 != mRequest.mPosition) {
                    String range = "bytes=" + mRequest.mPosition + "-";
                    urlConn.setRequestProperty("Range", range);
                }
                urlConn.setRequestProperty("Connection", "Keep-Alive");
                urlConn.setConnectTimeout(CONNECT_TIME_OUT);
                urlConn.setReadTimeout(READ_TIME_OUT);
                int code = urlConn.getResponseCode();
                // 200 (full body) and 206 (partial body) are the only accepted answers; anything
                // else fails as NET_ERROR.
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    mRequest.mDownloading = false;
                    onFail(DownloadCode.NET_ERROR, mRequest.mPosition);
                    return;
                }

                urlConn.getHeaderField("Content-Disposition");
                urlConn.getContentType();
                // A 200 means the server sent the whole file despite any Range. The partial file
                // is therefore deleted and writing restarts at 0, rather than appending the full
                // body after the old bytes.
                if (code == HttpURLConnection.HTTP_OK) {
                    destFile.delete();
                    mRequest.mPosition = 0;
                }

                in = urlConn.getInputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;

                // rw mode creates the file when it is missing and keeps existing bytes, so seeking
                // to mPosition appends after a paused or failed run.
                raf = new RandomAccessFile(filePath, "rw");
                raf.seek(mRequest.mPosition);

                int readCount = 0;
                while ((len = in.read(buffer)) != -1) {
                    readCount++;
                    raf.write(buffer, 0, len);
                    mRequest.mPosition += len;

                    // Flags and progress are checked only on every 64th read. Every multiple of 64
                    // is also a multiple of 16, so the inner test always passes and progress goes
                    // out at the same rate.
                    if (0 == readCount % 64) {
                        if (mRequest.mUserCancel) { // 用户取消
                            mRequest.mDownloading = false;
                            onFail(DownloadCode.USER_CANCEL, mRequest.mPosition);
                            // A cancelled request keeps its partial file and reports the offset
                            // reached.
                            return;
                        } else if (mRequest.mUserPause) { // 用户暂停
                            mRequest.mDownloading = false;
                            onPause(mRequest.mPosition);
                            return;
                        } else {
                            // 实时更新下载进度
                            if (0 == readCount % 16) {
                                onProgress(mRequest.mPosition, mRequest.mTotal);
                            }
                        }
                    }
                }

                // Flushes the written bytes to storage before the final progress report and the
                // check read the file.
                raf.getFD().sync();
                onProgress(mRequest.mPosition, mRequest.mTotal);
                changeFilePermission(destFile);
                if (!onCheck(destFile)) {
                    mRequest.mDownloading = false;
                    // A failed check reports offset 0 and leaves the file in place.
                    onFail(DownloadCode.CHECK_ERROR, 0);
                } else {
                    mRequest.mDownloading = false;
                    onSuccess(destFile);
                }

            } catch (IOException e) {
                MuMuLog.e("download exception: " + e);
                mRequest.mDownloading = false;
                // The offset reached is reported; resume continues from it because the request
                // keeps mPosition.
                onFail(handleException(e), mRequest.mPosition);
            } finally {
                // Runs on every exit path, including the early returns for cancel and pause, so
                // partial data is synced and the file, stream and connection are released.
                if (raf != null) {
                    try {
                        raf.getFD().sync();
                    } catch (IOException ignore) {
                    }
                }
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException ignore) {
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignore) {
                    }
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
    }
}

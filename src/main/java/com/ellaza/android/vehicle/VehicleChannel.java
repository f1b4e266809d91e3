/*
 * Runs a two-thread request and response link with the vehicle over one file descriptor. A read
 * thread decodes length-prefixed JSON requests, builds replies and hands them as WriteTask objects
 * to a write thread through a blocking queue. The write thread first queues a PREPARE request,
 * then serialises each task as a 4-byte length and the JSON text, followed for COPY by a byte
 * range read from a local file. stop() or an EXIT task tears the link down through release, which
 * stops the reader with a flag and a stream close, optionally queues a stop token for the writer,
 * closes the descriptor and notifies the StateListener.
 */
package com.ellaza.android.vehicle;

import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.ellaza.android.mapbarmap.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>通道</h1>
 */

public class VehicleChannel implements Channel {
    private WriteWorker writer;
    private ReadWorker reader;
    private Thread writeThread;
    private Thread readThread;
    private FileInputStream input;
    private FileOutputStream output;
    private ParcelFileDescriptor descriptor;
    private StateListener listener;

    VehicleChannel(ParcelFileDescriptor parcelFileDescriptor, StateListener listener) {
        if (parcelFileDescriptor == null) {
            throw new NullPointerException("mParcelFileDescriptor == null");
        }
        this.listener = listener;
        this.descriptor = parcelFileDescriptor;

        // Both streams wrap the same descriptor, so reads and writes share one bidirectional
        // connection.
        FileDescriptor mFileDescriptor = descriptor.getFileDescriptor();
        input = new FileInputStream(mFileDescriptor);
        output = new FileOutputStream(mFileDescriptor);
    }

    @Override
    public synchronized void start() {
        // The writer is created first because the reader needs it to queue replies. The null
        // checks make repeated start calls reuse existing workers and threads, though onStarted
        // still fires each time.
        if (writer == null) {
            writer = new WriteWorker(this, output);
        }
        if (writeThread == null) {
            writeThread = new Thread(writer);
            writeThread.start();
        }
        if (reader == null) {
            reader = new ReadWorker(input, writer);
        }
        if (readThread == null) {
            readThread = new Thread(reader);
            readThread.start();
        }
        if (listener != null) {
            listener.onStarted();
        }
    }

    @Override
    public synchronized void stop() {
        release(true);
    }

    private synchronized void release(boolean shouldStopWriter) {
        // Here running=true means stop, because the read loop exits once it is set; closing the
        // input breaks a read that is blocked waiting for data.
        if (reader != null) {
            reader.running = true;
            ProtocolUtils.closeQuietly(reader.input);
        }
        // The writer thread calls release(false) itself after an EXIT task, since it is already
        // leaving its loop, so no stop token is queued in that case.
        if (shouldStopWriter && writer != null) {
            writer.enqueueStop();
        }
        if (descriptor != null) {
            ProtocolUtils.closeQuietly(descriptor);
        }
        // References are cleared so that a later start builds fresh workers and threads; onStopped
        // can therefore run on the writer thread as well as on the thread that called stop.
        writer = null;
        reader = null;
        writeThread = null;
        readThread = null;
        if (listener != null) {
            listener.onStopped();
        }
    }

    /**
     * <h1>读取车机数据</h1>
     */
    private static class ReadWorker implements Runnable {
        /**
         * Every frame, the 4-byte header plus its JSON, must fit in this buffer to be captured by
         * the reads below.
         */
        private final int bufferSize = 16 * 1024;
        private boolean running;
        private FileInputStream input;
        private WriteWorker writer;

        private ReadWorker(FileInputStream in, WriteWorker out) {
            input = in;
            writer = out;
        }

        @Override
        public void run() {
            // Cleared on entry; the loop then runs until release sets it to true or a read or
            // parse step throws.
            running = false;
            byte[] buff = new byte[bufferSize];
            try {
                while (!running) {
                    int headSize = input.read(buff, 0, buff.length);
                    // The length is taken big-endian from the first four bytes of whatever this
                    // read returned.
                    long size = ProtocolUtils.decodeLength(buff);
                    if (size > Integer.MAX_VALUE) {
                        throw new IOException("data is to large !!!");
                    }
                    // The whole payload must arrive in this single read, or with the header in its
                    // read. A short read, a payload over 16384 bytes, or end of stream (-1) throws
                    // and ends the loop.
                    int readSize;
                    // When only the header arrived, say with value 120, the next read must return
                    // exactly 120 bytes.
                    if (headSize > 4) {
                        readSize = headSize - 4;
                        System.arraycopy(buff, 4, buff, 0, readSize);
                    } else {
                        readSize = input.read(buff, 0, buff.length);
                    }
                    if (readSize != size) {
                        throw new IllegalStateException("readSize != size");
                    }
                    byte[] data = new byte[readSize];
                    System.arraycopy(buff, 0, data, 0, readSize);
                    JSONObject jo = new JSONObject(new String(data, "utf-8"));
                    handleMessage(jo);
                }
            } catch (Exception e) {
                // Any failure, including the IOException a read throws after release closes the
                // stream, queues a code 7 error reply before the input is closed.
                writer.sendError(new RuntimeException("读取车机请求过程中异常"), null);
            }
            ProtocolUtils.closeQuietly(input);
        }

        private void handleMessage(JSONObject jsonObject) {
            JSONArray rangeSize = null;
            try {
                // A PREPARE response with code 3 from the vehicle only sets the writer's flag; the
                // request handling below still runs on the same object.
                if (jsonObject.has(ProtocolUtils.KEY_RESPONSE) &&
                        ProtocolUtils.CMD_PREPARE.equals(jsonObject.getString(ProtocolUtils.KEY_RESPONSE)) &&
                        jsonObject.has(ProtocolUtils.KEY_CODE) &&
                        3 == jsonObject.getInt(ProtocolUtils.KEY_CODE)) {
                    writer.setStopRequested(true);
                }
                // A message without a "request" field keeps an empty value, which matches no case
                // and gets no reply; the same holds for any unknown command.
                String value = "";
                if (jsonObject.has(ProtocolUtils.KEY_REQUEST)) {
                    value = jsonObject.getString(ProtocolUtils.KEY_REQUEST);
                }
                switch (value) {
                    case ProtocolUtils.CMD_PREPARE:
                        // A PREPARE request only sets the writer's flag, when brand and model
                        // equal the Toyota 262AVN constants, and sends no reply.
                        if (jsonObject.has(ProtocolUtils.KEY_PARAMS)) {
                            JSONObject params = jsonObject.getJSONObject(ProtocolUtils.KEY_PARAMS);
                            if (params != null &&
                                    params.has(ProtocolUtils.KEY_VEHICLE_BRAND) &&
                                    ProtocolUtils.VALUE_BRAND_TOYOTA.equals(params.getString(ProtocolUtils.KEY_VEHICLE_BRAND)) &&
                                    params.has(ProtocolUtils.KEY_VEHICLE_MODEL) &&
                                    ProtocolUtils.VALUE_MODEL_262AVN.equals(params.getString(ProtocolUtils.KEY_VEHICLE_MODEL))) {
                                writer.setStopRequested(true);
                            }
                        }
                        break;
                    case ProtocolUtils.CMD_INFO:
                        if (jsonObject.has(ProtocolUtils.KEY_PARAMS)) {
                            JSONObject params = jsonObject.getJSONObject(ProtocolUtils.KEY_PARAMS);
                            String filename = "";
                            if (params.has(ProtocolUtils.KEY_FILENAME)) {
                                filename = params.getString(ProtocolUtils.KEY_FILENAME);
                            }
                            //check file exists
                            JSONObject response = new JSONObject();
                            response.put(ProtocolUtils.KEY_RESPONSE, ProtocolUtils.CMD_INFO);
                            // Code 0 means the file exists and 5 that it does not; fileSize is 0
                            // for a missing or rejected file.
                            response.put(ProtocolUtils.KEY_CODE, ProtocolUtils.fileExists(filename) ? 0 : 5);
                            response.put(ProtocolUtils.KEY_MESSAGE, ProtocolUtils.MSG_CORRECT_INSTRUCTION);
                            JSONObject result = new JSONObject();
                            result.put(ProtocolUtils.KEY_FILENAME, filename);
                            result.put(ProtocolUtils.KEY_FILE_SIZE, ProtocolUtils.getFileSize(filename));
                            response.put(ProtocolUtils.KEY_RESULT, result);

                            VehicleChannel.WriteTask w = new VehicleChannel.WriteTask();
                            w.json = response.toString();
                            writer.enqueue(w);
                        }
                        break;
                    case ProtocolUtils.CMD_COPY:
                        if (jsonObject.has(ProtocolUtils.KEY_PARAMS)) {
                            JSONObject params = jsonObject.getJSONObject(ProtocolUtils.KEY_PARAMS);
                            // getString, getInt and getJSONArray throw JSONException when
                            // filename, filenameLength or rangeSize is missing, which ends in a
                            // code 7 error reply. filenameLength is only checked for presence, and
                            // if rangeSize has fewer than two entries, start and end stay 0.
                            String filename = params.getString(ProtocolUtils.KEY_FILENAME);
                            // filename now holds a local path, or an empty string if resolvePath
                            // rejected it.
                            filename = ProtocolUtils.resolvePath(filename);
                            params.getInt(ProtocolUtils.KEY_FILENAME_LENGTH);
                            long start = 0, end = 0;
                            rangeSize = params.getJSONArray(ProtocolUtils.KEY_RANGE_SIZE);
                            if (rangeSize != null && rangeSize.length() >= 2) {
                                start = rangeSize.getLong(0);
                                end = rangeSize.getLong(1);
                            }
                            JSONObject response = new JSONObject();
                            response.put(ProtocolUtils.KEY_RESPONSE, ProtocolUtils.CMD_COPY);
                            // Code 6 announces that file bytes follow, and valueSize tells the
                            // vehicle how many, since the length header counts only the JSON.
                            response.put(ProtocolUtils.KEY_CODE, 6);
                            response.put(ProtocolUtils.KEY_MESSAGE, ProtocolUtils.MSG_DATA_TRANSMISSION);
                            JSONObject result = new JSONObject();
                            result.put(ProtocolUtils.KEY_RANGE_SIZE, rangeSize);
                            result.put(ProtocolUtils.KEY_VALUE_TYPE, 0);
                            result.put(ProtocolUtils.KEY_VALUE_SIZE, computeValueSize(start, end, filename));
                            response.put(ProtocolUtils.KEY_RESULT, result);

                            VehicleChannel.WriteTask w = new VehicleChannel.WriteTask(
                                    response.toString(),
                                    filename,
                                    start,
                                    end);

                            writer.enqueue(w);
                        }
                        break;
                    case ProtocolUtils.CMD_EXIT:
                        //exit
                        JSONObject response = new JSONObject();
                        response.put(ProtocolUtils.KEY_RESPONSE, ProtocolUtils.CMD_EXIT);
                        response.put(ProtocolUtils.KEY_CODE, 1);
                        response.put(ProtocolUtils.KEY_MESSAGE, "");
                        VehicleChannel.WriteTask w = new VehicleChannel.WriteTask();
                        w.json = response.toString();
                        // The exit flag makes the writer release the channel after sending this
                        // reply.
                        w.exit = true;
                        writer.enqueue(w);
                        break;
                }
            } catch (Exception e) {
                // rangeSize is echoed only if it was parsed before the failure, so the vehicle can
                // match the error to its COPY request.
                writer.sendError(e, rangeSize);
            }
        }

        /**
         * Ranges are inclusive, so start 100 and end 199 give 100 bytes. An end below start means
         * up to the end of the file: start 100, end 0 and a 1000-byte file give 900. Without the
         * file, the same inputs give 0 - 100 + 1 = -99.
         */
        private long computeValueSize(long start, long end, String filePath) {
            long result;
            if (end >= start) {
                result = end - start + 1L;
            } else {
                File file = new File(filePath);
                if (file.exists()) {
                    result = file.length() - start;
                } else {
                    result = end - start + 1L;
                }
            }
            return result;
        }
    }

    /**
     * <h1>往车机写数据</h1>
     */
    private static class WriteWorker implements Runnable {
        private static final int BUFFER_SIZE = 8 * 1024;
        /**
         * The queue is unbounded, so offer always succeeds and the reader never blocks when it
         * queues replies.
         */
        private BlockingQueue<Object> queue = new LinkedBlockingQueue<>();
        /**
         * Sentinel compared by identity; it ends the loop without being written.
         */
        private Object stopToken = new Object();

        private boolean stopRequested = false;
        private final byte[] buffer = new byte[BUFFER_SIZE];
        private FileOutputStream out;
        private VehicleChannel owner;

        private WriteWorker(VehicleChannel owner, FileOutputStream out) {
            this.owner = owner;
            this.out = out;
        }

        @Override
        public void run() {
            stopRequested = false;
            // Sent PREPARE after VehicleChannel initialized success.
            sendPrepare();
            while (true) {
                try {
                    Object task = queue.take();
                    if (task == stopToken) {
                        break;
                    }
                    if (!(task instanceof VehicleChannel.WriteTask)) continue;
                    VehicleChannel.WriteTask w = (VehicleChannel.WriteTask) task;
                    try {
                        // A write failure is only printed, and the loop goes on with the next
                        // task.
                        writeTask(w);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (w.exit) {
                        // After an EXIT reply the writer tears the channel down itself and leaves
                        // the loop; the output stream is closed below.
                        owner.release(false);
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ProtocolUtils.closeQuietly(out);
        }

        private void writeTask(VehicleChannel.WriteTask task) throws IOException {
            if (task == null || task.json == null) {
                return;
            }

            byte[] jsonBytes = task.json.getBytes("utf-8");
            int totalSize = jsonBytes.length;
            String filePath = task.filePath;
            // write data
            byte[] length = ProtocolUtils.encodeLength(totalSize);
            out.write(length);
            out.write(jsonBytes);
            BufferedInputStream in = null;
            FileInputStream fi = null;
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                long start = task.start;
                // A start at or beyond the file's length sends the JSON alone and returns before
                // the flush below. A missing file has length 0, so every start takes this path.
                if (start >= file.length()) {
                    return;
                }
                try {
                    fi = new FileInputStream(file);
                    in = new BufferedInputStream(fi);
                    long toRead = task.end;

                    if (start > 0) {
                        in.skip(start);
                    }
                    // An end below start copies from start to the end of the file, matching
                    // computeValueSize.
                    if (toRead < start) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } else {
                        long wantSize = toRead - start + 1L;
                        long readSize = 0;
                        // Larger ranges are copied chunk by chunk, and the last chunk is cut to
                        // size: start 0 and end 9999 give 10000 bytes, written as 8192 then 1808.
                        if (wantSize > BUFFER_SIZE) {
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                if (read + readSize > wantSize) {
                                    out.write(buffer, 0, (int) (wantSize - readSize));
                                    break;
                                }
                                readSize += read;
                                out.write(buffer, 0, read);
                            }
                        } else {
                            // A range up to the buffer size is taken from one read, so fewer bytes
                            // go out if that read returns less.
                            int read = in.read(buffer);
                            out.write(buffer, 0, (int) Math.min(read, wantSize));
                        }
                    }
                } catch (IOException e) {
                    // I/O errors while copying the file are ignored; the output is still flushed
                } finally {
                    IOUtils.closeStream(fi);
                    IOUtils.closeStream(in);
                }
            }
            // A single flush pushes out the header, the JSON and any file bytes together.
            out.flush();
        }

        public boolean enqueue(VehicleChannel.WriteTask task) {
            return queue.offer(task);
        }

        public void setStopRequested(boolean stopRequested) {
            this.stopRequested = stopRequested;
        }

        public void sendError(Exception e, JSONArray rangeSize) {
            JSONObject response = new JSONObject();
            try {
                response.put(ProtocolUtils.KEY_RESPONSE, ProtocolUtils.CMD_COPY);
                // Every error is reported as a COPY response with code 7 and the exception
                // message; it carries no file data because its path is null.
                response.put(ProtocolUtils.KEY_CODE, 7);
                response.put(ProtocolUtils.KEY_MESSAGE, e == null ? "未知异常" : e.getMessage());
                JSONObject result = new JSONObject();
                if (rangeSize != null) {
                    result.put(ProtocolUtils.KEY_RANGE_SIZE, rangeSize);
                }
                response.put(ProtocolUtils.KEY_RESULT, result);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            VehicleChannel.WriteTask w = new VehicleChannel.WriteTask(response.toString(), null, 0, 0);
            enqueue(w);
        }

        public void enqueueStop() {
            queue.add(stopToken);
        }

        private void sendPrepare() {
            JSONObject jo = new JSONObject();
            try {
                jo.put(ProtocolUtils.KEY_REQUEST, ProtocolUtils.CMD_PREPARE);
                JSONArray param = new JSONArray();
                // The params array names the two fields requested from the vehicle, brand and
                // model.
                param.put(ProtocolUtils.KEY_VEHICLE_BRAND);
                param.put(ProtocolUtils.KEY_VEHICLE_MODEL);
                jo.put(ProtocolUtils.KEY_PARAMS, param);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            VehicleChannel.WriteTask w = new VehicleChannel.WriteTask(jo.toString(), null, 0, 0);
            enqueue(w);
        }
    }

    /**
     * One unit of output: the JSON text to frame and, when filePath is non-empty, the inclusive
     * byte range start..end of that file to append, where an end below start means up to the end
     * of the file. exit marks the last task before release.
     */
    public static class WriteTask {
        private String json;
        private String filePath;
        private long start;
        private long end;
        private boolean exit;

        public WriteTask(String jsonString, String filePath, long start, long end) {
            this.json = jsonString;
            this.filePath = filePath;
            this.start = start;
            this.end = end;
        }

        /**
         * Used for JSON-only replies, whose fields are then set directly by the outer class.
         */
        public WriteTask() {
        }

        @Override
        public String toString() {
            return "WriteTask{" +
                    "mJsonString='" + json + '\'' +
                    ", mFilePath='" + filePath + '\'' +
                    ", mStart=" + start +
                    ", mEnd=" + end +
                    '}';
        }
    }


    /**
     * Receives start and stop notifications; onStopped comes from release and can run on the
     * writer thread after an EXIT.
     */
    public interface StateListener {
        void onStarted();

        void onStopped();
    }
}

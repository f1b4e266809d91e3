/*
 * Keeps one bounded queue of pending commands per device ID and lets a device collect them by
 * long-polling. Producers call addCommand, and the device side calls getCommandsJson, which drains
 * the queue into a JSON object. That call waits up to TIMEOUT_SECONDS when the queue is empty. The
 * map is static, so every instance shares the same queues, and reset, clear and remove calls swap
 * or drop whole queues rather than emptying them in place.
 */
package com.ellaza.android.manager.transport;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ellaza.android.bean.transport.ACommand;
import com.ellaza.android.bean.transport.DefaultCommand;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.json.JsonObjectBuilder;
import com.ellaza.android.util.json.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

class CommandQueueManager {

    private static final int QUEUE_CAPACITY = 1000;

    private static final int TIMEOUT_SECONDS = 3;

    /**
     * ConcurrentHashMap rejects null keys and values, so a null deviceId throws, and get returns
     * null after containsKey only if the entry is removed in between.
     */
    private static final Map<String, ArrayBlockingQueue<ACommand>> commandQueues
            = new ConcurrentHashMap<>();

    /**
     * Returns false only for a null command on a known device or a command already queued (by
     * equals). For an unknown device it registers a new queue and returns true even when command
     * is null.
     */
    boolean addCommand(String deviceId, @Nullable ACommand command) {
        if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
            Log.i(LogTag.TRANSPORT_SERVER, "现在对 %s 设备添加命令:%s", deviceId, command == null?"空" : command.toString());
        }
        if (commandQueues.containsKey(deviceId)) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "命令列表中已有此设备:%s", deviceId);
            }
            if (command == null) {
                return false;
            }
            ArrayBlockingQueue<ACommand> queue = commandQueues.get(deviceId);
            if (queue == null) {
                if (GlobalUtil.isDebugMode()) {
                    throw new IllegalArgumentException("初始化过了此设备对应的命令列表,但是,此设备对应的队列竟然为空? internal error");
                }
                queue = newQueue();
                commandQueues.put(deviceId, queue);
            } else {
                // Duplicate check is linear over up to QUEUE_CAPACITY entries.
                if (queue.contains(command)) {
                    return false;
                }
            }
            // offer never blocks; once 1000 commands are pending it leaves the queue unchanged
            // while the method still returns true.
            queue.offer(command);
        } else {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.INFO)) {
                Log.w(LogTag.TRANSPORT_SERVER, "命令列表中尚无此设备:%s", deviceId);
            }
            ArrayBlockingQueue<ACommand> queue = newQueue();
            if (command != null) {
                queue.offer(command);
            }
            // put replaces any queue another thread registered for the same device since the
            // containsKey check.
            commandQueues.put(deviceId, queue);
        }
        return true;
    }

    boolean hasCommand(String deviceId, String commandStr) {
        ArrayBlockingQueue<ACommand> queue = commandQueues.get(deviceId);
        // Membership is decided by equals between a DefaultCommand wrapping commandStr and the
        // queued commands.
        return queue != null && queue.contains(new DefaultCommand(commandStr));
    }

    /**
     * Drops all pending commands and also registers a device not seen before. A thread already
     * waiting in drainCommands keeps waiting on the old queue.
     */
    void resetQueue(String deviceId) {
        commandQueues.put(deviceId, newQueue());
    }

    @Nullable
    JSONObject getCommandsJson(@NonNull String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        JSONObject json = null;

        if (commandQueues.containsKey(deviceId)) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "现在想获取 %s 对应的命令", deviceId);
            }
            ArrayBlockingQueue<ACommand> queue = commandQueues.get(deviceId);
            if (queue == null) {

                if (GlobalUtil.isDebugMode()) {
                    throw new IllegalArgumentException(String.format("有此设备:%s, 但是此设备对应的命令队列未初始化, internal error", deviceId));
                }
                commandQueues.put(deviceId, newQueue());

            } else {

                List<ACommand> commandList = drainCommands(deviceId, queue);
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "客户端 %s 对应的命令有 %s 条", deviceId, commandList.size());
                }

                if (commandList.size() > 0) {
                    json = buildCommandsJson(commandList);
                }
            }
        } else {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "getCommandsJson 无此设备: %s", deviceId);
            }
        }

        return json;
    }

    /**
     * Example: the queue is empty and one command is added 1 s later. poll returns it, the loop
     * takes anything queued meanwhile, and the list has at least one entry. With nothing added for
     * 3 s the list comes back empty.
     */
    private List<ACommand> drainCommands(String deviceId, ArrayBlockingQueue<ACommand> queue) {
        List<ACommand> commands = new ArrayList<>();
        try {
            // order only numbers the debug log lines.
            int order = 1;
            if (queue.isEmpty()) {
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "暂无此设备: %s 的命令:", deviceId);
                }
                long startTime = 0;
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    startTime = System.currentTimeMillis();
                    Log.i(LogTag.TRANSPORT_SERVER, "现在命令列表中无 %s 对应设备的命令,现在设置等待命令,超时时间为 %s s", deviceId, TIMEOUT_SECONDS);
                }
                ACommand cmd = queue.poll(TIMEOUT_SECONDS, TimeUnit.SECONDS);
                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    if (cmd == null) {
                        Log.i(LogTag.TRANSPORT_SERVER, "等待获取设备: %s 对应的命令超时,等待了:%s ms", deviceId, System.currentTimeMillis() - startTime);
                    } else {
                        Log.i(LogTag.TRANSPORT_SERVER, "现在获取到了设备: %s 对应的命令;此次操作等待了:%s ms", deviceId, System.currentTimeMillis() - startTime);
                    }
                }
                appendCommand(commands, cmd);
                // isEmpty followed by poll can still yield null if another consumer drains first,
                // which appendCommand discards.
                while (!queue.isEmpty()) {
                    appendCommand(commands, queue.poll());
                }
            } else {

                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "有此设备: %s 对应的命令", deviceId);
                }
                appendCommand(commands, queue.poll());

                if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                    Log.i(LogTag.TRANSPORT_SERVER, "现在添加第 %s 条指令", order++);
                }
                while (!queue.isEmpty()) {
                    if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                        Log.i(LogTag.TRANSPORT_SERVER, "现在添加第 %s 条指令", order++);
                    }
                    appendCommand(commands, queue.poll());
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for callers. The timed poll is the only interruptible
            // call and runs before anything is collected, so an interrupt returns an empty list.
            Thread.currentThread().interrupt();
            e.printStackTrace();
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "获取命令列表的操作被打断了。。。 原因: %s, msg: %s", e.getCause(), e.getMessage());
            }
        }

        return commands;
    }

    private void appendCommand(List<ACommand> commands, ACommand command) {
        if (command != null) {
            commands.add(command);
        }
    }


    void removeDevice(String deviceId) {
        commandQueues.remove(deviceId);
    }

    /**
     * Same replacement as resetQueue, but skips an empty ID instead of storing it.
     */
    void clearDeviceCommands(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            if (Log.isLoggable(LogTag.TRANSPORT_SERVER, Log.DEBUG)) {
                Log.i(LogTag.TRANSPORT_SERVER, "想做清空指定设备的命令列表的操作,但是没有对应的设备: %s", deviceId);
            }
        } else {
            commandQueues.put(deviceId, newQueue());
        }
    }

    /**
     * After this, getCommandsJson returns null for every device until addCommand registers it
     * again.
     */
    public void clearAll() {
        commandQueues.clear();
    }

    /**
     * The instance is created when the holder class is first used.
     */
    static final class SingletonHolder {
        static final CommandQueueManager INSTANCE = new CommandQueueManager();
    }

    private JSONObject buildCommandsJson(List<ACommand> commands) {
        // JsonUtils.toJsonArray decides how each command is serialized.
        return JsonObjectBuilder.create()
                .put("commands", JsonUtils.toJsonArray(commands))
                .build();
    }

    private ArrayBlockingQueue<ACommand> newQueue() {
        // The capacity bounds the memory used per device. Producers get no blocking back-pressure
        // because addCommand uses offer.
        return new ArrayBlockingQueue<>(QUEUE_CAPACITY);
    }

}

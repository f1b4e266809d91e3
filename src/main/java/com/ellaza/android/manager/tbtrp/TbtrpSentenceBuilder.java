/*
 * Formats a location as a comma-separated $TBTRP sentence followed by '*', a hex XOR checksum and
 * CRLF.
 */
package com.ellaza.android.manager.tbtrp;

import android.graphics.Point;
import android.support.annotation.NonNull;

import com.ellaza.android.listener.LocationInfo;

import java.util.Random;

/**
 * 构造 $TBTRP 格式的字符串
 */
public class TbtrpSentenceBuilder {

    private static Random random = new Random();

    @NonNull
    public static String buildSentence(@NonNull LocationInfo locationInfo) {
        Point point = locationInfo.getPoint();
        StringBuilder sb = new StringBuilder();
        // Fields are two separate current-time readings in milliseconds, x and y multiplied by
        // 100, angle, speed, then V during navigation or A otherwise.
        sb.append("$TBTRP").append(",") // $TBTRP
                .append(System.currentTimeMillis()).append(",") // 本地时间-1
                .append(System.currentTimeMillis()).append(",") // 本地时间-2
                .append(point.x * 100).append(",") // 经度 乘100
                .append(point.y * 100).append(",") // 纬度 乘100
                .append(locationInfo.getAngle()).append(",") // 角度
                .append(locationInfo.getSpeed()).append(",") // 速度
                // 状态
                .append(locationInfo.isNaviState() ? "V" : "A");

        // 校验部分
        sb.append("*");
        // The checksum stops at the first '*', so appending it must leave the recomputed value
        // unchanged; a mismatch throws.
        String oldKey = hexChecksum(sb.toString());
        sb.append(oldKey);
        String newKey = hexChecksum(sb.toString());
        if (!oldKey.equals(newKey)) {
            String errorMsg = "两次key不一致：" + sb.toString() +
                    ",new key = " + newKey +
                    ",oldKey = " + oldKey;
            throw new RuntimeException(errorMsg);
        }
        // 添加结束符
        sb.append("\r\n");
        return sb.toString();
    }

    /**
     * 异或运算的格式只有16进制的格式
     */
    private static String hexChecksum(String sentence) {
        // Gives lowercase hex with no zero padding; for example, 10 becomes "a".
        String hex = Integer.toHexString(xorChecksum(sentence));
        return hex;
    }

    /**
     * 计算 '$' 与第一个 '*' 之间各字节的异或校验值
     */
    private static byte xorChecksum(String sentence) {
        byte[] bytes = sentence.getBytes();
        byte sum = 0;
        // Skips past the first '$', then XORs each following byte up to the next '*', leaving out
        // both markers.
        int i = 0;
        while (bytes[i++] != '$') ;
        for (; i < bytes.length; ) {
            sum ^= bytes[i++];
            if (bytes[i] == '*') break;
        }

        return sum;
    }
}

package com.ellaza.android.statistics;

/**
 * Envelope 的头部
 */
public class EnvelopeHeader {
}

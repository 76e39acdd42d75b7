/*
 * An empty marker type: classes implement it only to carry this tag.
 */
package com.norrirex.shaishai.app;

public interface Gsonable {
    // 不包含任何方法的接口，表示该类可以参与Gson的序列化和反序列化
}

/*
 * Holds received and sent byte counts and a duration for one network interface and type. Equality
 * and hash code use only the interface name and type, so two values with different counts are
 * equal and share a hash. toString formats the counts as file sizes and the duration as text.
 */
package net.ixtano.hinet.flow;

import net.ixtano.hinet.common.StringFormatter;

/**
 * 流量统计单位，网络以及累计统计量数据
 *
 */
public final class FlowCounterValue {

    /**
     * 网卡名称
     */
    public String interfaceName;

    /**
     * 类型
     */
    public int type;

    public long rxBytes;

    public long txBytes;

    public long duration;

    @Override
    public final boolean equals(final Object obj) {
        boolean equal = true;
        if (this != obj) {
            if (obj == null) {
                equal = false;
            } else if (getClass() != obj.getClass()) {
                equal = false;
            } else {
                FlowCounterValue other = (FlowCounterValue) obj;
                // Two null names count as a match; a null name never equals a non-null one.
                if (interfaceName == null) {
                    if (other.interfaceName != null) {
                        return false;
                    }
                } else if (!interfaceName.equals(other.interfaceName)) {
                    return false;
                }
                if (type != other.type) {
                    equal = false;
                }
            }
        }
        return equal;
    }

    @Override
    public final int hashCode() {
        int i;
        if (interfaceName == null) {
            i = 0;
        } else {
            i = interfaceName.hashCode();
        }
        // With a null name and type 1, the hash is 31 * 31 + 1 = 962.
        return 31 * (i + 31) + type;
    }

    @Override
    public final String toString() {
        return "FlowCounterValue [inter=" + interfaceName + ", type=" + type + ", rx="
                + StringFormatter.formatFileSize(rxBytes) + ", tx="
                + StringFormatter.formatFileSize(txBytes) + ", duration="
                + StringFormatter.formatDuration(duration) + "]";
    }
}

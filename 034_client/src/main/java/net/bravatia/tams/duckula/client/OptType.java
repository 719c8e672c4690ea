package net.bravatia.tams.duckula.client;

/**
 * 同步类型 增(1)/删(2)/改(3)
 */
public enum OptType implements org.apache.thrift.TEnum {
    /**
     * These integers are the Thrift wire codes, so renumbering breaks compatibility with existing
     * peers.
     */
    insert(1),
    deleted(2),
    update(3);

    private final int value;

    private OptType(int value) {
        this.value = value;
    }

    /**
     * Get the integer value of this enum value.
     */
    public int getValue() {
        return value;
    }

    /**
     * Find the enum type by its integer value.
     * @return null if the value is not found.
     */
    public static OptType findByValue(int value) {
        // Unknown codes return null rather than throwing, so callers decoding wire values must
        // null-check; the codes must stay in step with the constructor arguments above.
        switch (value) {
            case 1:
                return insert;
            case 2:
                return deleted;
            case 3:
                return update;
            default:
                return null;
        }
    }
}

/*
 * Holds one region's dialling code and name as mutable strings; both are null until set.
 */
package region;

/**
 * A phone region of the region list: its dialling code and name.
 */
public class RegionInfo {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

/* Stands in for the remote interaction-data service: the data version it answers, sent as a bean like the client's VersionInfo. */
package bisoserver;

public class VersionBean {
    private int mainNumber;
    private int majorNumber;
    private int minorNumber;

    public int getMainNumber() {
        return mainNumber;
    }

    public void setMainNumber(int mainNumber) {
        this.mainNumber = mainNumber;
    }

    public int getMajorNumber() {
        return majorNumber;
    }

    public void setMajorNumber(int majorNumber) {
        this.majorNumber = majorNumber;
    }

    public int getMinorNumber() {
        return minorNumber;
    }

    public void setMinorNumber(int minorNumber) {
        this.minorNumber = minorNumber;
    }
}

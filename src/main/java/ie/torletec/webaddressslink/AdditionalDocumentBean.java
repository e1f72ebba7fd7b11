package ie.torletec.webaddressslink;

/**
 * A document linked to a hired item (one web address link of its single item), with the item it
 * belongs to and whether the user wants it printed.
 */
public class AdditionalDocumentBean {

    private String pdesc;
    private String cod;
    private String serial;
    private String url;
    private boolean print;

    public String getPdesc() {
        return pdesc;
    }

    public void setPdesc(String pdesc) {
        this.pdesc = pdesc;
    }

    public String getCod() {
        return cod;
    }

    public void setCod(String cod) {
        this.cod = cod;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** The last part of the document's address, e.g. "manual.pdf" for "file:////srv/docs/manual.pdf". */
    public String getFileName() {
        if (url == null) {
            return null;
        }
        String name = url.trim();
        // Trailing separators are dropped first, so "/srv/docs/" gives "docs" rather than an empty
        // name.
        while (name.endsWith("/") || name.endsWith("\\")) {
            name = name.substring(0, name.length() - 1);
        }
        // Either separator counts, e.g. "C:\docs\manual.pdf" gives "manual.pdf". Text with neither
        // separator is returned whole, and blank text gives "".
        int cut = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return cut >= 0 ? name.substring(cut + 1) : name;
    }

    public boolean isPrint() {
        return print;
    }

    public void setPrint(boolean print) {
        this.print = print;
    }
}

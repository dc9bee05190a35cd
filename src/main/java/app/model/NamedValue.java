package app.model;

/**
 * A choice shown by its name, e.g. a language in the settings spinner.
 */
public class NamedValue {
    public String name;
    public String value;

    public NamedValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Adapters such as ArrayAdapter show toString(), so the name is what appears.
     */
    @Override
    public String toString() {
        return name;
    }
}

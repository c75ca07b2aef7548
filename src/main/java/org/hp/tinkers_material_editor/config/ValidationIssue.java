package org.hp.tinkers_material_editor.config;

import java.util.Objects;

/**
 * One finding of EditorValidator: an error blocks a save, a warning does not. The path names the
 * part of the override it concerns, such as "definition.redirect[0].id".
 */
public final class ValidationIssue {
    public enum Severity { ERROR, WARNING }

    private final Severity severity;
    private final String path;
    private final String message;

    public ValidationIssue(Severity severity, String path, String message) {
        this.severity = Objects.requireNonNull(severity, "severity");
        this.path = path;
        this.message = message;
    }

    public Severity getSeverity() {
        return severity;
    }

    /** The line the editor shows (and logs): the path, then the message. */
    @Override
    public String toString() {
        return path + ": " + message;
    }
}

// Part of the SQL Server stand-in (see SqlServerStandIn): the T-SQL that the app and its schema use and that H2
// lacks. Splits a batch into statements, rewrites CONVERT(type, value, style), DATENAME, DATEPART and db.dbo.name
// into H2's forms, rewrites date strings that SQL Server would convert (mm/dd/yy, d/Mon/yyyy) into ISO dates, and keeps
// the schema's stored procedures (CREATE PROCEDURE name @a int, ... AS ...), run by `Exec name 1,2`.
package stubs.sqlserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TSql {
    private TSql() { }

    private static final Set<String> NO_SELECT_SPLIT = new HashSet<>(Arrays.asList("UNION", "ALL", "EXCEPT", "INTERSECT"));
    private static final Set<String> SELECT_AFTER = new HashSet<>(Arrays.asList(
            "UPDATE", "DELETE", "EXEC", "EXECUTE", "SET", "DECLARE", "DROP", "ALTER", "TRUNCATE", "IF"));
    private static final Set<String> ALWAYS = new HashSet<>(Arrays.asList(
            "EXEC", "EXECUTE", "DECLARE", "CREATE", "DROP", "ALTER", "TRUNCATE", "IF"));
    private static final Set<String> NOT_AFTER = new HashSet<>(Arrays.asList("ON", "FOR", "OF", "AFTER", "INSTEAD"));

    /** Splits a batch into statements: at semicolons, and where a new statement's keyword starts at the top level. */
    static List<String> split(String batch) {
        List<String> statements = new ArrayList<>();
        int start = 0, depth = 0, i = 0, n = batch.length();
        String first = null, previous = null;
        while (i < n) {
            char c = batch.charAt(i);
            if (c == '\'' || c == '[' || c == '"') { i = skipQuoted(batch, i); continue; }
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ';' && depth == 0) {
                add(statements, batch.substring(start, i));
                start = ++i; first = null; previous = null;
                continue;
            } else if (isWordStart(c)) {
                int j = wordEnd(batch, i);
                String word = batch.substring(i, j).toUpperCase(Locale.ROOT);
                if (depth == 0) {
                    boolean splits = first != null && (ALWAYS.contains(word)
                            || ((word.equals("INSERT") || word.equals("UPDATE") || word.equals("DELETE")) && !NOT_AFTER.contains(previous))
                            || (word.equals("SET") && !first.equals("UPDATE"))
                            || (word.equals("SELECT") && (SELECT_AFTER.contains(first)
                                    || (first.equals("SELECT") && !NO_SELECT_SPLIT.contains(previous)))));
                    if (splits) {
                        add(statements, batch.substring(start, i));
                        start = i; first = null;
                    }
                    if (first == null) first = word;
                }
                previous = word;
                i = j;
                continue;
            }
            i++;
        }
        add(statements, batch.substring(start));
        return statements;
    }

    private static void add(List<String> statements, String statement) {
        if (!statement.trim().isEmpty()) statements.add(statement.trim());
    }

    static boolean isWordStart(char c) {
        return Character.isLetter(c) || c == '_' || c == '@' || c == '#';
    }

    static int wordEnd(String s, int i) {
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_@#$".indexOf(s.charAt(i)) >= 0)) i++;
        return i;
    }

    /** Index just past the quoted string, [name] or "name" that starts at i. */
    static int skipQuoted(String s, int i) {
        char close = s.charAt(i) == '[' ? ']' : s.charAt(i);
        int j = i + 1;
        while (j < s.length()) {
            if (s.charAt(j) == close) {
                if (close == '\'' && j + 1 < s.length() && s.charAt(j + 1) == '\'') { j += 2; continue; }
                return j + 1;
            }
            j++;
        }
        return j;
    }

    /** Splits at top-level commas. */
    static List<String> arguments(String s) {
        List<String> parts = new ArrayList<>();
        int depth = 0, start = 0, i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\'' || c == '[' || c == '"') { i = skipQuoted(s, i); continue; }
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (c == ',' && depth == 0) { parts.add(s.substring(start, i).trim()); start = i + 1; }
            i++;
        }
        if (!s.trim().isEmpty()) parts.add(s.substring(start).trim());
        return parts;
    }

    private static final Map<Integer, String> STYLES = new HashMap<>();
    private static final Map<String, String> UNITS = new HashMap<>();
    static {
        STYLES.put(1, "MM/dd/yy"); STYLES.put(101, "MM/dd/yyyy"); STYLES.put(3, "dd/MM/yy"); STYLES.put(103, "dd/MM/yyyy");
        STYLES.put(105, "dd-MM-yyyy"); STYLES.put(106, "dd MMM yyyy"); STYLES.put(108, "HH:mm:ss"); STYLES.put(112, "yyyyMMdd");
        for (String u : new String[]{"YEAR", "YY", "YYYY"}) UNITS.put(u, "YEAR");
        for (String u : new String[]{"QUARTER", "QQ", "Q"}) UNITS.put(u, "QUARTER");
        for (String u : new String[]{"MONTH", "MM", "M"}) UNITS.put(u, "MONTH");
        for (String u : new String[]{"DAYOFYEAR", "DY", "Y"}) UNITS.put(u, "DAY_OF_YEAR");
        for (String u : new String[]{"DAY", "DD", "D"}) UNITS.put(u, "DAY");
        for (String u : new String[]{"WEEK", "WK", "WW"}) UNITS.put(u, "WEEK");
        for (String u : new String[]{"WEEKDAY", "DW"}) UNITS.put(u, "DAY_OF_WEEK");
        for (String u : new String[]{"HOUR", "HH"}) UNITS.put(u, "HOUR");
        for (String u : new String[]{"MINUTE", "MI", "N"}) UNITS.put(u, "MINUTE");
        for (String u : new String[]{"SECOND", "SS", "S"}) UNITS.put(u, "SECOND");
        for (String u : new String[]{"MILLISECOND", "MS"}) UNITS.put(u, "MILLISECOND");
    }

    /** Rewrites what H2 lacks: CONVERT with a style, DATENAME, DATEPART, @@MAX_PRECISION. */
    static String translate(String sql) {
        StringBuilder out = new StringBuilder();
        int i = 0, n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '[' || c == '"') {
                int j = skipQuoted(sql, i);
                out.append(sql, i, j);
                i = j;
            } else if (isWordStart(c)) {
                int j = wordEnd(sql, i), k = j;
                String word = sql.substring(i, j), upper = word.toUpperCase(Locale.ROOT);
                while (k < n && Character.isWhitespace(sql.charAt(k))) k++;
                if (k < n && sql.charAt(k) == '(' && (upper.equals("CONVERT") || upper.equals("DATENAME") || upper.equals("DATEPART"))) {
                    int end = closing(sql, k);
                    out.append(function(upper, word, arguments(sql.substring(k + 1, end))));
                    i = end + 1;
                } else if (sql.regionMatches(true, j, ".dbo.", 0, 5)) {
                    out.append(word.toLowerCase(Locale.ROOT)).append('.');   // another database: its H2 schema
                    i = j + 5;
                } else {
                    out.append(upper.equals("@@MAX_PRECISION") ? "38" : upper.equals("REPLICATE") ? "REPEAT" : word);
                    i = j;
                }
            } else {
                out.append(c);
                i++;
            }
        }
        return out.toString();
    }

    private static int closing(String s, int open) {
        int depth = 0, i = open;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '\'' || c == '[' || c == '"') { i = skipQuoted(s, i); continue; }
            if (c == '(') depth++;
            if (c == ')' && --depth == 0) return i;
            i++;
        }
        return s.length() - 1;
    }

    private static String function(String upper, String word, List<String> args) {
        List<String> translated = new ArrayList<>();
        for (String arg : args) translated.add(translate(arg));
        if (upper.equals("CONVERT") && args.size() == 3 && STYLES.containsKey(Integer.parseInt(args.get(2).trim()))) {
            String format = "FORMATDATETIME(" + translated.get(1) + ", '" + STYLES.get(Integer.parseInt(args.get(2).trim())) + "')";
            Matcher length = Pattern.compile("\\((\\d+)\\)").matcher(args.get(0));
            return length.find() ? "LEFT(" + format + ", " + length.group(1) + ")" : format;
        }
        // A style not listed in STYLES is dropped, so CONVERT(varchar, d, 104) gives H2's default
        // text for d here, unlike SQL Server, which applies style 104.
        if (upper.equals("CONVERT") && args.size() == 3) return "CONVERT(" + translated.get(0) + ", " + translated.get(1) + ")";
        if (upper.equals("CONVERT")) return word + "(" + String.join(", ", translated) + ")";
        String unit = UNITS.get(args.get(0).trim().toUpperCase(Locale.ROOT));
        String value = translated.get(1);
        if (upper.equals("DATENAME") && "MONTH".equals(unit)) return "MONTHNAME(" + value + ")";
        if (upper.equals("DATENAME") && "DAY_OF_WEEK".equals(unit)) return "DAYNAME(" + value + ")";
        String part = "DAY_OF_WEEK".equals(unit) ? "(MOD(EXTRACT(ISO_DAY_OF_WEEK FROM " + value + "), 7) + 1)"
                : "EXTRACT(" + unit + " FROM " + value + ")";
        return upper.equals("DATENAME") ? "CAST(" + part + " AS VARCHAR)" : part;
    }

    private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    private static final Pattern NUMERIC_DATE = Pattern.compile("(\\d{1,2})[/.-](\\d{1,2})[/.-](\\d{4}|\\d{2})(\\s.*)?");
    private static final Pattern NAMED_DATE = Pattern.compile("(\\d{1,2})[/ -]([A-Za-z]{3,9})[/ ,-]+(\\d{4}|\\d{2})(\\s.*)?");
    private static final Pattern TIME = Pattern.compile("\\s+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?(?:\\.\\d+)?\\s*([AaPp][Mm])?\\s*");

    /** The ISO form of a date string as SQL Server reads it (us_english: month first), or null if it is none. */
    static String isoDate(String text) {
        Matcher m = NUMERIC_DATE.matcher(text.trim());
        int day, month, year;
        String rest;
        if (m.matches()) {
            month = Integer.parseInt(m.group(1));
            day = Integer.parseInt(m.group(2));
        } else if ((m = NAMED_DATE.matcher(text.trim())).matches() && m.group(2).length() >= 3
                && Arrays.asList(MONTHS).contains(m.group(2).substring(0, 3).toUpperCase(Locale.ROOT))) {
            day = Integer.parseInt(m.group(1));
            month = Arrays.asList(MONTHS).indexOf(m.group(2).substring(0, 3).toUpperCase(Locale.ROOT)) + 1;
        } else {
            return null;
        }
        year = Integer.parseInt(m.group(3));
        if (m.group(3).length() == 2) year += year < 50 ? 2000 : 1900;
        rest = m.group(4) == null ? "" : m.group(4);
        // Only the ranges 1–12 and 1–31 are checked, not the month's length, so 02/31/2021 gives
        // 2021-02-31 here, where SQL Server rejects the conversion.
        if (month < 1 || month > 12 || day < 1 || day > 31) return null;
        String iso = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, day);
        if (rest.trim().isEmpty()) return iso;
        Matcher t = TIME.matcher(rest);
        if (!t.matches()) return null;
        // Hours are wrapped rather than checked, and minutes are kept as written, so '1/2/2020
        // 25:00' gives 01:00 here, where SQL Server rejects the string.
        int hour = Integer.parseInt(t.group(1)) % (t.group(4) != null ? 12 : 24);
        if (t.group(4) != null && t.group(4).equalsIgnoreCase("PM")) hour += 12;
        int second = t.group(3) == null ? 0 : Integer.parseInt(t.group(3));
        return iso + String.format(Locale.ROOT, " %02d:%s:%02d", hour, t.group(2), second);
    }

    /** The statement with each date string literal in ISO form. */
    static String isoDates(String sql) {
        return tokens(sql, word -> word, quoted -> {
            String iso = quoted.startsWith("'") ? isoDate(quoted.substring(1, quoted.length() - 1)) : null;
            return iso == null ? quoted : "'" + iso + "'";
        });
    }

    /** The SQL with each word (name, keyword, @variable) and each quoted string or [name] mapped; the rest kept. */
    static String tokens(String sql, Function<String, String> word, Function<String, String> quoted) {
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            boolean quote = c == '\'' || c == '[' || c == '"';
            int j = quote ? skipQuoted(sql, i) : isWordStart(c) ? wordEnd(sql, i) : i + 1;
            String token = sql.substring(i, j);
            out.append(quote ? quoted.apply(token) : isWordStart(c) ? word.apply(token) : token);
            i = j;
        }
        return out.toString();
    }

    /** Index of each top-level (outside brackets and strings) occurrence of the keyword. */
    private static List<Integer> topLevel(String sql, String keyword) {
        List<Integer> found = new ArrayList<>();
        int depth = 0, i = 0;
        while (i < sql.length()) {
            char c = sql.charAt(i);
            if (c == '\'' || c == '[' || c == '"') { i = skipQuoted(sql, i); continue; }
            if (c == '(') depth++;
            else if (c == ')') depth--;
            else if (isWordStart(c)) {
                int j = wordEnd(sql, i);
                if (depth == 0 && sql.substring(i, j).equalsIgnoreCase(keyword)) found.add(i);
                i = j;
                continue;
            }
            i++;
        }
        return found;
    }

    /** The first SELECT's aliases, by the (upper-case, unqualified) expression each names; empty without SELECT ... FROM. */
    private static Map<String, String> selectAliases(String sql) {
        List<Integer> selects = topLevel(sql, "SELECT"), froms = topLevel(sql, "FROM");
        Map<String, String> aliases = new HashMap<>();
        if (selects.isEmpty() || froms.isEmpty()) return aliases;
        for (String item : arguments(sql.substring(selects.get(0) + 6, froms.get(0)))) {
            Matcher m = Pattern.compile("(?is)(?:DISTINCT\\s+)?(?:TOP\\s+\\d+\\s+)?(.+?)\\s+(?:AS\\s+)?(\\w+)").matcher(item.trim());
            if (m.matches()) aliases.put(m.group(1).replaceAll("^\\w+\\.", "").toUpperCase(Locale.ROOT), m.group(2));
        }
        return aliases;
    }

    /**
     * SQL Server lets the ORDER BY of a UNION name a column of the first SELECT by its own name where the select
     * list gives it an alias (`Select ClientName as unitname ... UNION ... order by ClientName`); H2 wants the alias.
     */
    static String unionOrderBy(String sql) {
        List<Integer> orders = topLevel(sql, "ORDER");
        Map<String, String> aliases = selectAliases(sql);
        if (orders.isEmpty() || aliases.isEmpty()) return sql;
        int order = orders.get(orders.size() - 1);
        Matcher by = Pattern.compile("(?is)ORDER\\s+BY\\s+(.*)").matcher(sql.substring(order));
        if (!by.matches()) return sql;
        List<String> items = new ArrayList<>();
        for (String item : arguments(by.group(1))) {
            String[] words = item.trim().split("\\s+", 2);
            String alias = aliases.get(words[0].replaceAll("^\\w+\\.", "").toUpperCase(Locale.ROOT));
            items.add(alias == null ? item : alias + (words.length > 1 ? " " + words[1] : ""));
        }
        return sql.substring(0, order) + "ORDER BY " + String.join(", ", items);
    }

    /**
     * SQL Server's GROUP BY names the FROM's columns, never the select list's aliases; H2 takes a name that is also an
     * alias for the alias. Qualifies such names with the FROM's alias (`From (...) As T ... Group By ..., Outstanding`).
     */
    static String groupByAlias(String sql) {
        List<Integer> groups = topLevel(sql, "GROUP");
        Set<String> aliases = new HashSet<>();
        for (String alias : selectAliases(sql).values()) aliases.add(alias.toUpperCase(Locale.ROOT));
        if (groups.isEmpty() || aliases.isEmpty()) return sql;
        String from = sql.substring(topLevel(sql, "FROM").get(0) + 4).trim();
        int end = from.startsWith("(") ? closing(from, 0) + 1 : wordEnd(from, 0);
        Matcher alias = Pattern.compile("(?is)\\s*(?:AS\\s+)?(\\w+).*").matcher(from.substring(end));
        if (!alias.matches()) return sql;
        int group = groups.get(groups.size() - 1);
        Matcher by = Pattern.compile("(?is)(GROUP\\s+BY\\s+)(.*?)(\\s+(?:HAVING|ORDER)\\b.*)?").matcher(sql.substring(group));
        if (!by.matches()) return sql;
        List<String> items = new ArrayList<>();
        for (String item : arguments(by.group(2)))
            items.add(aliases.contains(item.toUpperCase(Locale.ROOT)) ? alias.group(1) + "." + item : item);
        return sql.substring(0, group) + by.group(1) + String.join(", ", items) + (by.group(3) == null ? "" : by.group(3));
    }

    /** Replaces jTDS's parameters @P0, @P1 ... with JDBC's ?, and lists their numbers in order of use. */
    static String jdbcParameters(String sql, List<Integer> order) {
        return tokens(sql, word -> {
            if (!word.matches("@P\\d+")) return word;
            order.add(Integer.parseInt(word.substring(2)));
            return "?";
        }, quoted -> quoted);
    }

    private static final Pattern EXEC = Pattern.compile("(?is)EXEC(?:UTE)?\\s+(?:dbo\\.)?([\\w\\[\\]]+)\\s*(.*)");

    /** The name and arguments of an `Exec name a, b` statement, or null. */
    static String[] exec(String statement) {
        Matcher m = EXEC.matcher(statement.trim());
        return m.matches() ? new String[]{m.group(1).replace("[", "").replace("]", ""), m.group(2)} : null;
    }

    /** A stored procedure from the schema: its parameters and the statements of its body. */
    static final class Procedure {
        final String name;
        final List<String[]> parameters = new ArrayList<>();   // {name, type, default or null}
        final List<String> body;

        private static final Pattern CREATE = Pattern.compile("(?is)\\s*CREATE\\s+PROC(?:EDURE)?\\s+(?:dbo\\.)?([\\w\\[\\]]+)(.*?)\\bAS\\b(.*)");
        private static final Pattern PARAMETER = Pattern.compile("(?is)(@\\w+)\\s+(.+?)(?:\\s*=\\s*(.+?))?(?:\\s+OUT(?:PUT)?)?");

        private Procedure(String name, String parameterText, String bodyText) {
            this.name = name;
            String p = parameterText.trim();
            if (p.startsWith("(") && p.endsWith(")")) p = p.substring(1, p.length() - 1);
            for (String parameter : arguments(p)) {
                Matcher m = PARAMETER.matcher(parameter);
                if (m.matches()) parameters.add(new String[]{variable(m.group(1)), m.group(2), m.group(3)});
            }
            String b = bodyText.trim();
            if (b.toUpperCase(Locale.ROOT).startsWith("BEGIN") && b.toUpperCase(Locale.ROOT).endsWith("END"))
                b = b.substring(5, b.length() - 3);
            body = new ArrayList<>();
            for (String statement : split(b)) body.add(variables(statement));
        }

        /** H2's name for a variable: @v_Day, as @Day would read as the keyword DAY. */
        private static String variable(String name) {
            return "@v_" + name.substring(1);
        }

        private static String variables(String sql) {
            return tokens(sql, word -> word.matches("@\\w+") ? variable(word) : word, quoted -> quoted);
        }

        static Procedure parse(String batch) {
            Matcher m = CREATE.matcher(batch);
            return m.matches() ? new Procedure(m.group(1).replace("[", "").replace("]", ""), m.group(2), m.group(3)) : null;
        }
    }
}

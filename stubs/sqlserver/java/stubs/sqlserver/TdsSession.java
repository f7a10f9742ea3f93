// Part of the SQL Server stand-in (see SqlServerStandIn): one client connection. Reads jTDS's TDS 7.1 messages
// (LOGIN7, SQL batches, RPCs sp_prepare / sp_execute / sp_executesql), runs the SQL on the login's H2 database
// and answers with the tokens that jTDS reads (ENVCHANGE, LOGINACK, COLMETADATA, ROW, DONE*, RETURNVALUE, ERROR).
package stubs.sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Imitates SQL Server's side of TDS well enough for jTDS. Queries run on H2, and run() retries
 * some statements H2 rejects, rewriting them into a form H2 accepts. Credentials, session options
 * and most RPCs are accepted without the effect SQL Server would give them. Column types and error
 * details are reduced to a few fixed forms.
 */
class TdsSession implements Runnable {
    private static final byte[] COLLATION = {0x09, 0x04, (byte) 0xD0, 0x00, 0x34};
    private static final LocalDate BASE_DATE = LocalDate.of(1900, 1, 1);

    private final Socket socket;
    private DataInputStream in;
    private OutputStream out;
    private SqlServerStandIn.Database database;
    private Connection connection;
    private final Map<Integer, String> prepared = new HashMap<>();

    TdsSession(Socket socket) {
        this.socket = socket;
    }

    /** One result of a statement: rows with their columns, or an update count (-1: none). */
    private static final class Result {
        String[] names;
        int[] types;
        int[][] sizes;          // {precision, scale} of each column
        List<Object[]> rows;
        int count = -1;
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            in = new DataInputStream(s.getInputStream());
            out = s.getOutputStream();
            while (true) {
                int[] type = new int[1];
                byte[] message = readMessage(type);
                if (message == null) break;
                switch (type[0]) {
                    case 0x10: login(message); break;
                    case 0x01: batch(new String(message, StandardCharsets.UTF_16LE)); break;
                    case 0x03: rpc(message); break;
                    case 0x06: send(done(0xFD, 0x20, 0, 0)); break;
                    default: send(done(0xFD, 0, 0, 0));
                }
            }
        } catch (IOException | SQLException ignored) {
            // the client went away
        } finally {
            try {
                if (connection != null) connection.close();
            } catch (SQLException ignored) {
                // nothing to do
            }
        }
    }

    private byte[] readMessage(int[] type) throws IOException {
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        while (true) {
            byte[] header = new byte[8];
            try {
                in.readFully(header);
            } catch (EOFException e) {
                return null;
            }
            type[0] = header[0] & 0xFF;
            int length = ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
            byte[] body = new byte[length - 8];
            in.readFully(body);
            message.write(body);
            if ((header[1] & 0x01) != 0) return message.toByteArray();
        }
    }

    private void send(byte[] tokens) throws IOException {
        int offset = 0;
        do {
            int size = Math.min(4096 - 8, tokens.length - offset);
            boolean last = offset + size >= tokens.length;
            int length = size + 8;
            out.write(new byte[]{0x04, (byte) (last ? 1 : 0), (byte) (length >> 8), (byte) length, 0, 0, 1, 0});
            out.write(tokens, offset, size);
            offset += size;
        } while (offset < tokens.length);
        out.flush();
    }

    // ---- login ----

    private void login(byte[] m) throws IOException, SQLException {
        // Only the database name is read from LOGIN7, and the user name and password are ignored.
        // Any login succeeds once the database opens, unlike SQL Server, which checks the
        // credentials.
        int offset = u16(m, 68), length = u16(m, 70);
        String name = length == 0 ? "master" : new String(m, offset, length * 2, StandardCharsets.UTF_16LE);
        Buffer b = new Buffer();
        try {
            database = SqlServerStandIn.database(name);
            connection = database.open();
        } catch (SQLException e) {
            b.error(4060, "Cannot open database \"" + name + "\" requested by the login. " + e.getMessage());
            b.put(done(0xFD, 0x02, 0, 0));
            send(b.toByteArray());
            return;
        }
        Buffer env = new Buffer();
        env.u8(1).bVarchar(name).bVarchar("master");
        b.u8(0xE3).u16(env.size()).put(env.toByteArray());
        b.u8(0xE3).u16(8).u8(7).u8(5).put(COLLATION).u8(0);
        env = new Buffer();
        // The packet size is always reported as 4096, and send() splits every answer at that size.
        // SQL Server instead takes the packet size the client asks for.
        env.u8(4).bVarchar("4096").bVarchar("4096");
        b.u8(0xE3).u16(env.size()).put(env.toByteArray());
        Buffer ack = new Buffer();
        ack.u8(1).put(new byte[]{0x71, 0, 0, 1}).bVarchar("Microsoft SQL Server").u8(10).u8(50).u8(6).u8(0x40);
        b.u8(0xAD).u16(ack.size()).put(ack.toByteArray());
        b.put(done(0xFD, 0, 0, 0));
        send(b.toByteArray());
    }

    // ---- SQL batch ----

    private void batch(String sql) throws IOException {
        Buffer b = new Buffer();
        List<String> statements = TSql.split(sql);
        for (int i = 0; i < statements.size(); i++) {
            boolean last = i == statements.size() - 1;
            try {
                writeResults(b, execute(statements.get(i), new ArrayList<>()), 0xFD, !last);
            } catch (SQLException e) {
                b.error(e);
                b.put(done(0xFD, 0x02, 0, 0));
                break;
            }
        }
        if (statements.isEmpty()) b.put(done(0xFD, 0, 0, 0));
        send(b.toByteArray());
    }

    // ---- RPC ----

    private void rpc(byte[] m) throws IOException {
        Buffer b = new Buffer();
        Reader r = new Reader(m);
        while (r.pos < m.length) {
            int nameLength = r.u16();
            int id = -1;
            if (nameLength == 0xFFFF) id = r.u16();
            else r.ucs2(nameLength);
            r.u16();                                    // option flags
            List<Object> params = new ArrayList<>();
            while (r.pos < m.length && (m[r.pos] & 0xFF) != 0x80) params.add(r.parameter());
            boolean more = r.pos < m.length;
            if (more) r.pos++;                          // 0x80: another RPC follows
            rpcCall(b, id, params, more);
        }
        send(b.toByteArray());
    }

    /**
     * Only ids 10, 11 and 12 (sp_executesql, sp_prepare, sp_execute) do anything. Any other RPC,
     * called by id or by name, runs nothing and still gets a return status of 0 and a DONEPROC.
     * SQL Server would run it or report an error.
     */
    private void rpcCall(Buffer b, int id, List<Object> params, boolean more) throws IOException {
        if (id == 11) {                                 // sp_prepare: keep the SQL under a new handle
            int handle = prepared.size() + 1;
            prepared.put(handle, (String) params.get(2));
            b.u8(0xAC).u16(0).u8(0).u8(1).u16(0).u16(0).u8(0x26).u8(4).u8(4).i32(handle);
        } else if (id == 12 || id == 10) {              // sp_execute(handle, values...) / sp_executesql(sql, decl, values...)
            String sql = id == 12 ? prepared.get((Integer) params.get(0)) : (String) params.get(0);
            List<Object> values = new ArrayList<>(params.subList(id == 12 ? 1 : 2, params.size()));
            try {
                for (String statement : TSql.split(sql)) writeResults(b, execute(statement, values), 0xFF, true);
            } catch (SQLException e) {
                b.error(e);
                b.put(done(0xFF, 0x03, 0, 0));
            }
        }
        b.u8(0x79).i32(0);
        b.put(done(0xFE, more ? 1 : 0, 0, 0));
    }

    // ---- running SQL on H2 ----

    /** Runs one statement, an Exec of a procedure included; values are jTDS's @P0, @P1 ... */
    private List<Result> execute(String statement, List<Object> values) throws SQLException {
        List<Result> results = new ArrayList<>();
        String upper = statement.trim().toUpperCase(Locale.ROOT).replaceAll("\\s+", " ");
        String[] exec = TSql.exec(statement);
        if (upper.startsWith("IF @@TRANCOUNT > 0 COMMIT")) {
            if (!connection.getAutoCommit()) connection.commit();
        } else if (upper.startsWith("IF @@TRANCOUNT > 0 ROLLBACK")) {
            if (!connection.getAutoCommit()) connection.rollback();
        } else if (upper.startsWith("SET IMPLICIT_TRANSACTIONS")) {
            connection.setAutoCommit(upper.endsWith("OFF"));
        } else if (upper.startsWith("SET ") && !upper.startsWith("SET @")) {
            results.add(new Result());                  // session options: nothing to do
        } else if (exec != null && !exec[0].toLowerCase(Locale.ROOT).startsWith("sp_")) {
            TSql.Procedure procedure = database.procedures.get(exec[0].toLowerCase(Locale.ROOT));
            if (procedure == null) throw new SQLException("Could not find stored procedure '" + exec[0] + "'.", "42000", 2812);
            List<Integer> order = new ArrayList<>();
            List<String> args = TSql.arguments(TSql.jdbcParameters(exec[1], order));
            int next = 0;
            for (int i = 0; i < procedure.parameters.size(); i++) {
                String[] p = procedure.parameters.get(i);
                String arg = i < args.size() ? args.get(i) : p[2];
                List<Object> bound = new ArrayList<>();
                if ("?".equals(arg)) bound.add(values.get(order.get(next++)));
                run("SET " + p[0] + " = CAST(" + (arg == null ? "NULL" : TSql.translate(arg)) + " AS " + p[1] + ")", bound);
            }
            for (String s : procedure.body) results.addAll(run(TSql.translate(s), new ArrayList<>()));
        } else if (exec == null) {
            List<Integer> order = new ArrayList<>();
            String sql = TSql.translate(TSql.jdbcParameters(statement, order));
            List<Object> bound = new ArrayList<>();
            for (int n : order) bound.add(values.get(n));
            results.addAll(run(sql, bound));
        }
        return results;
    }

    /**
     * Runs H2 SQL; where H2 refuses what SQL Server takes (a date string in the SQL, a UNION ordered by a column's own
     * name, a GROUP BY column named like an alias), runs it again in the form that H2 takes.
     */
    private List<Result> run(String sql, List<Object> bound) throws SQLException {
        for (int attempt = 0; ; attempt++) {
            try {
                return runOnce(sql, bound);
            } catch (SQLException e) {
                boolean date = "22007".equals(e.getSQLState()) || "22018".equals(e.getSQLState());
                String fixed = e.getErrorCode() == 90068 ? TSql.unionOrderBy(sql) : e.getErrorCode() == 90054 ? TSql.groupByAlias(sql)
                        : date ? TSql.isoDates(sql) : sql;
                List<Object> isoBound = new ArrayList<>();
                for (Object v : bound) isoBound.add(date ? iso(v) : v);    // where H2 can't tell a parameter's type
                if ((fixed.equals(sql) && isoBound.equals(bound)) || attempt == 2) throw e;
                sql = fixed;
                bound = isoBound;
            }
        }
    }

    /** A date string in ISO form, as SQL Server reads it; any other value as it is. */
    private static Object iso(Object v) {
        String date = v instanceof String ? TSql.isoDate((String) v) : null;
        return date != null ? date : v;
    }

    private List<Result> runOnce(String sql, List<Object> bound) throws SQLException {
        List<Result> results = new ArrayList<>();
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ParameterMetaData types = bound.isEmpty() ? null : ps.getParameterMetaData();
            for (int i = 0; i < bound.size(); i++) {
                Object v = bound.get(i);
                int type = types.getParameterType(i + 1);
                if (v instanceof String && (type == Types.TIMESTAMP || type == Types.DATE))
                    v = ((String) v).trim().isEmpty() ? "1900-01-01" : iso(v);     // SQL Server reads '' as 1 January 1900
                ps.setObject(i + 1, v);
            }
            Result result = new Result();
            if (ps.execute()) {
                try (ResultSet rs = ps.getResultSet()) {
                    ResultSetMetaData md = rs.getMetaData();
                    int n = md.getColumnCount();
                    result.names = new String[n];
                    result.types = new int[n];
                    result.sizes = new int[n][];
                    for (int i = 0; i < n; i++) {
                        result.names[i] = md.getColumnLabel(i + 1);
                        result.types[i] = md.getColumnType(i + 1);
                        result.sizes[i] = new int[]{md.getPrecision(i + 1), md.getScale(i + 1)};
                    }
                    result.rows = new ArrayList<>();
                    while (rs.next()) {
                        Object[] row = new Object[n];
                        for (int i = 0; i < n; i++) row[i] = read(rs, i + 1, result.types[i]);
                        result.rows.add(row);
                    }
                }
            } else {
                result.count = ps.getUpdateCount();
            }
            results.add(result);
        }
        return results;
    }

    private static Object read(ResultSet rs, int i, int type) throws SQLException {
        switch (type) {
            case Types.TIMESTAMP: case Types.DATE: case Types.TIMESTAMP_WITH_TIMEZONE:
                return rs.getTimestamp(i);
            case Types.BIT: case Types.BOOLEAN: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
            case Types.BIGINT: case Types.DECIMAL: case Types.NUMERIC: case Types.REAL: case Types.FLOAT: case Types.DOUBLE:
                return rs.getObject(i);
            default:
                return rs.getString(i);
        }
    }

    // ---- answering ----

    private void writeResults(Buffer b, List<Result> results, int doneToken, boolean more) throws IOException {
        if (results.isEmpty()) results.add(new Result());
        for (int k = 0; k < results.size(); k++) {
            Result r = results.get(k);
            int status = (more || k < results.size() - 1) ? 1 : 0;
            if (r.rows == null) {
                b.put(done(doneToken, status | (r.count >= 0 ? 0x10 : 0), r.count >= 0 ? 0xC5 : 0, Math.max(r.count, 0)));
                continue;
            }
            b.u8(0x81).u16(r.names.length);
            for (int i = 0; i < r.names.length; i++) {
                // Every column goes out with user type 0 and the nullable flag set, whatever its
                // real nullability. TINYINT and SMALLINT are described as 4-byte INT, and any type
                // not handled in columnType becomes NVARCHAR(8000) or NTEXT. SQL Server describes
                // each column as it is declared.
                b.u16(0).u16(1);
                columnType(b, r.types[i], r.sizes[i]);
                b.bVarchar(r.names[i]);
            }
            for (Object[] row : r.rows) {
                b.u8(0xD1);
                for (int i = 0; i < row.length; i++) value(b, r.types[i], r.sizes[i], row[i]);
            }
            b.put(done(doneToken, status | 0x10, 0xC1, r.rows.size()));
        }
    }

    private static boolean isText(int[] size) {
        return size[0] > 4000;
    }

    private static int decimalPrecision(int[] size) {
        return Math.max(1, Math.min(38, size[0]));
    }

    private static int decimalScale(int[] size) {
        return Math.max(0, Math.min(decimalPrecision(size), size[1]));
    }

    private static int decimalBytes(int precision) {
        return precision <= 9 ? 5 : precision <= 19 ? 9 : precision <= 28 ? 13 : 17;
    }

    private static void columnType(Buffer b, int type, int[] size) {
        switch (type) {
            case Types.BIT: case Types.BOOLEAN: b.u8(0x68).u8(1); break;
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: b.u8(0x26).u8(4); break;
            case Types.BIGINT: b.u8(0x26).u8(8); break;
            case Types.REAL: b.u8(0x6D).u8(4); break;
            case Types.FLOAT: case Types.DOUBLE: b.u8(0x6D).u8(8); break;
            case Types.DECIMAL: case Types.NUMERIC:
                b.u8(0x6A).u8(decimalBytes(decimalPrecision(size))).u8(decimalPrecision(size)).u8(decimalScale(size));
                break;
            case Types.TIMESTAMP: case Types.DATE: case Types.TIMESTAMP_WITH_TIMEZONE: b.u8(0x6F).u8(8); break;
            default:
                if (isText(size)) b.u8(0x63).i32(0x7FFFFFFE).put(COLLATION).u16(0);
                else b.u8(0xE7).u16(8000).put(COLLATION);
        }
    }

    private static void value(Buffer b, int type, int[] size, Object v) {
        switch (type) {
            case Types.BIT: case Types.BOOLEAN:
                if (v == null) b.u8(0);
                else b.u8(1).u8(Boolean.TRUE.equals(v) || (v instanceof Number && ((Number) v).intValue() != 0) ? 1 : 0);
                break;
            case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                if (v == null) b.u8(0); else b.u8(4).i32(((Number) v).intValue());
                break;
            case Types.BIGINT:
                if (v == null) b.u8(0); else b.u8(8).i64(((Number) v).longValue());
                break;
            case Types.REAL:
                if (v == null) b.u8(0); else b.u8(4).i32(Float.floatToIntBits(((Number) v).floatValue()));
                break;
            case Types.FLOAT: case Types.DOUBLE:
                if (v == null) b.u8(0); else b.u8(8).i64(Double.doubleToLongBits(((Number) v).doubleValue()));
                break;
            case Types.DECIMAL: case Types.NUMERIC: {
                if (v == null) { b.u8(0); break; }
                BigInteger unscaled = new BigDecimal(v.toString()).setScale(decimalScale(size), RoundingMode.HALF_UP).unscaledValue();
                int n = decimalBytes(decimalPrecision(size)) - 1;
                b.u8(n + 1).u8(unscaled.signum() < 0 ? 0 : 1);
                byte[] be = unscaled.abs().toByteArray();
                for (int i = 0; i < n; i++) b.u8(i < be.length ? be[be.length - 1 - i] : 0);
                break;
            }
            case Types.TIMESTAMP: case Types.DATE: case Types.TIMESTAMP_WITH_TIMEZONE: {
                if (v == null) { b.u8(0); break; }
                LocalDateTime t = ((Timestamp) v).toLocalDateTime();
                long ticks = Math.min(Math.round(t.toLocalTime().toNanoOfDay() * 300.0 / 1e9), 300L * 86400 - 1);
                b.u8(8).i32((int) ChronoUnit.DAYS.between(BASE_DATE, t.toLocalDate())).i32((int) ticks);
                break;
            }
            default: {
                if (isText(size)) {
                    if (v == null) { b.u8(0); break; }
                    byte[] text = v.toString().getBytes(StandardCharsets.UTF_16LE);
                    b.u8(16).put(new byte[16]).put(new byte[8]).i32(text.length).put(text);
                } else if (v == null) {
                    b.u16(0xFFFF);
                } else {
                    byte[] text = v.toString().getBytes(StandardCharsets.UTF_16LE);
                    b.u16(text.length).put(text);
                }
            }
        }
    }

    private static byte[] done(int token, int status, int command, int count) {
        return new Buffer().u8(token).u16(status).u16(command).i32(count).toByteArray();
    }

    private static int u16(byte[] m, int offset) {
        return (m[offset] & 0xFF) | ((m[offset + 1] & 0xFF) << 8);
    }

    /** Little-endian token writer. */
    private static final class Buffer extends ByteArrayOutputStream {
        Buffer u8(int v) { write(v); return this; }
        Buffer u16(int v) { write(v); write(v >> 8); return this; }
        Buffer i32(int v) { u16(v); u16(v >> 16); return this; }
        Buffer i64(long v) { i32((int) v); i32((int) (v >> 32)); return this; }
        Buffer put(byte[] bytes) { write(bytes, 0, bytes.length); return this; }
        Buffer bVarchar(String s) { u8(s.length()); put(s.getBytes(StandardCharsets.UTF_16LE)); return this; }

        void error(int number, String message) {
            Buffer e = new Buffer();
            e.i32(number).u8(1).u8(16).u16(message.length()).put(message.getBytes(StandardCharsets.UTF_16LE));
            // Every error carries state 1, severity 16, a fixed server name, an empty procedure
            // name and line number 1. SQL Server reports the error's own state, severity,
            // procedure and line.
            e.bVarchar("stand-in").bVarchar("").u16(1);
            u8(0xAA).u16(e.size()).put(e.toByteArray());
        }

        void error(SQLException x) {
            String message = String.valueOf(x.getMessage()).split("\n")[0].replaceAll("; SQL statement:$", "");
            int code = x.getErrorCode();
            // Only four H2 codes are mapped to SQL Server error numbers. Other codes between 1 and
            // 49999 are passed through unchanged and all the rest become 50000, so these numbers
            // need not match the ones SQL Server gives.
            int number = code == 42102 ? 208 : code == 42122 ? 207 : code == 23505 ? 2627 : code == 42001 ? 102
                    : code > 0 && code < 50000 ? code : 50000;
            error(number, message);
        }
    }

    /** Reads RPC parameters as jTDS sends them. */
    private static final class Reader {
        final byte[] m;
        int pos;

        Reader(byte[] m) { this.m = m; }

        int u8() { return m[pos++] & 0xFF; }
        int u16() { int v = TdsSession.u16(m, pos); pos += 2; return v; }
        int i32() { int v = u16() | (u16() << 16); return v; }
        long i64() { long lo = i32() & 0xFFFFFFFFL; return lo | ((long) i32() << 32); }
        String ucs2(int chars) { String s = new String(m, pos, chars * 2, StandardCharsets.UTF_16LE); pos += chars * 2; return s; }
        byte[] bytes(int n) { byte[] b = new byte[n]; System.arraycopy(m, pos, b, 0, n); pos += n; return b; }

        Object parameter() {
            ucs2(u8());                                 // name
            u8();                                       // status
            int type = u8();
            switch (type) {
                case 0x26: case 0x68: case 0x6D: case 0x6F: {  // INTN, BITN, FLTN, DATETIMN
                    u8();
                    int len = u8();
                    if (len == 0) return null;
                    if (type == 0x68) return u8() != 0;
                    if (type == 0x6D) return len == 4 ? (Object) Float.intBitsToFloat(i32()) : (Object) Double.longBitsToDouble(i64());
                    if (type == 0x6F) {
                        int days = len == 4 ? u16() : i32();
                        long time = len == 4 ? u16() * 60_000_000_000L : Math.round((i32() & 0xFFFFFFFFL) * 1e9 / 300);
                        return Timestamp.valueOf(BASE_DATE.plusDays(days).atStartOfDay().plusNanos(time));
                    }
                    return len == 1 ? u8() : len == 2 ? (short) u16() : len == 4 ? (Object) i32() : (Object) i64();
                }
                case 0x6A: case 0x6C: {                 // DECIMALN, NUMERICN
                    u8(); u8();
                    int scale = u8(), len = u8();
                    if (len == 0) return null;
                    boolean positive = u8() == 1;
                    byte[] le = bytes(len - 1), be = new byte[le.length];
                    for (int i = 0; i < le.length; i++) be[i] = le[le.length - 1 - i];
                    BigDecimal d = new BigDecimal(new BigInteger(1, be), scale);
                    return positive ? d : d.negate();
                }
                case 0xE7: case 0xEF: case 0xA7: case 0xAF: case 0xA5: case 0xAD: {  // (N)VARCHAR, (N)CHAR, VARBINARY
                    u16();
                    if (type != 0xA5 && type != 0xAD) bytes(5);
                    int len = u16();
                    if (len == 0xFFFF) return null;
                    byte[] data = bytes(len);
                    if (type == 0xA5 || type == 0xAD) return data;
                    return new String(data, type == 0xE7 || type == 0xEF ? StandardCharsets.UTF_16LE : Charset.forName("windows-1252"));
                }
                case 0x63: case 0x23: case 0x22: {      // NTEXT, TEXT, IMAGE
                    i32();
                    if (type != 0x22) bytes(5);
                    int len = i32();
                    if (len < 0) return null;
                    byte[] data = bytes(len);
                    if (type == 0x22) return data;
                    return new String(data, type == 0x63 ? StandardCharsets.UTF_16LE : Charset.forName("windows-1252"));
                }
                case 0x38: return i32();                 // INT4
                case 0x7F: return i64();                 // INT8
                default: throw new IllegalStateException("TDS parameter type 0x" + Integer.toHexString(type));
            }
        }
    }
}

// Stand-in for Microsoft SQL Server, which can't be had here: a small TDS server that speaks jTDS 1.3.1's side
// of the protocol and hands the SQL on to H2. Each database is a schema of one in-memory H2 database, so that
// `db.dbo.table` reaches another database. On first open a database runs its schema from src/main/sql/:
// <name>.sql when there is one, else the working database's ActiveDatabase.sql. Tests start it in their own
// process; `main` runs it on its own until stopped.
package stubs.sqlserver;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlServerStandIn {
    public static final int PORT = 1433;
    static final Path SCHEMA_DIR = Paths.get(System.getProperty("sqlserver.schema", "src/main/sql"));

    private static ServerSocket server;
    private static int generation;
    private static final Map<String, Database> databases = new HashMap<>();

    /** One SQL Server database: an H2 schema of its (lower-case) name, with the procedures its schema file declared. */
    static class Database {
        final String name;
        final Map<String, TSql.Procedure> procedures = new HashMap<>();

        Database(String name) throws SQLException, IOException {
            this.name = name;
            Path schema = SCHEMA_DIR.resolve("ActiveDatabase.sql");
            try (DirectoryStream<Path> files = Files.newDirectoryStream(SCHEMA_DIR, "*.sql")) {
                for (Path file : files) if (file.getFileName().toString().equalsIgnoreCase(name + ".sql")) schema = file;
            }
            String text = Files.exists(schema) ? new String(Files.readAllBytes(schema), StandardCharsets.UTF_8).replaceAll("--[^\n]*", "") : "";
            Matcher other = Pattern.compile("(\\w+)\\.dbo\\.").matcher(text);
            while (other.find()) if (!other.group(1).equalsIgnoreCase(name)) database(other.group(1));
            try (Connection con = h2()) {
                con.createStatement().execute("CREATE SCHEMA \"" + name + "\"");
                con.createStatement().execute("SET SCHEMA \"" + name + "\"");
                for (String batch : text.split("(?im)^\\s*GO\\s*$")) {
                    TSql.Procedure procedure = TSql.Procedure.parse(batch);
                    if (procedure != null) procedures.put(procedure.name.toLowerCase(Locale.ROOT), procedure);
                    else for (String statement : TSql.split(batch)) con.createStatement().execute(TSql.translate(statement));
                }
            }
        }

        /** A connection whose default schema is this database. */
        Connection open() throws SQLException {
            Connection con = h2();
            con.createStatement().execute("SET SCHEMA \"" + name + "\"");
            return con;
        }
    }

    static Connection h2() throws SQLException {
        return DriverManager.getConnection("jdbc:h2:mem:sqlserver_" + generation + ";DB_CLOSE_DELAY=-1;MODE=MSSQLServer;"
                + "DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE");
    }

    /** The database of that name, made on first use. */
    static synchronized Database database(String name) throws SQLException, IOException {
        String key = name.toLowerCase(Locale.ROOT);
        Database database = databases.get(key);
        if (database == null) {
            database = new Database(key);
            databases.put(key, database);
        }
        return database;
    }

    /** Starts listening on 127.0.0.1:1433, once per process. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    Thread session = new Thread(new TdsSession(socket), "tds-session");
                    session.setDaemon(true);
                    session.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "tds-acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Stops listening, so that a login fails as with a server out of reach; start() listens again. */
    public static synchronized void stop() throws IOException {
        if (server != null) server.close();
        server = null;
    }

    /** Drops every database, so that the next login finds only its schema. */
    public static synchronized void reset() throws SQLException {
        if (!databases.isEmpty()) h2().createStatement().execute("SHUTDOWN");
        databases.clear();
        generation++;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("SQL Server stand-in listening on 127.0.0.1:" + PORT + " (schemas from " + SCHEMA_DIR.toAbsolutePath() + ")");
        Thread.currentThread().join();
    }
}

// Stand-in for the collaboration server (http://busapp.example/servicoApp/contribuir.php):
// acao=autenticar registers a Facebook profile as a contributor and answers its id_colaborador;
// acao=contribuir records which lines a contributor adds to / removes from a bairro de/para.
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Collaboration {

    /** A registered person; idColaborador is what the server handed out for them. */
    public static class Contributor {
        public final String idColaborador;
        public final String id;
        public volatile String name, linkPerfil, email, sexo;

        Contributor(String idColaborador, String id) {
            this.idColaborador = idColaborador;
            this.id = id;
        }

        @Override
        public String toString() {
            return "Contributor{" + idColaborador + ", id=" + id + ", " + name + "}";
        }
    }

    /** One accepted contribution: line numbers added to and removed from a bairro de/para. */
    public static class Contribution {
        public final String idColaborador;
        public final String idDePara;
        public final List<String> added;
        public final List<String> removed;

        Contribution(String idColaborador, String idDePara, List<String> added, List<String> removed) {
            this.idColaborador = idColaborador;
            this.idDePara = idDePara;
            this.added = Collections.unmodifiableList(added);
            this.removed = Collections.unmodifiableList(removed);
        }

        @Override
        public String toString() {
            return "Contribution{" + idColaborador + ", de_para=" + idDePara
                    + ", +" + added + ", -" + removed + "}";
        }
    }

    private final Map<String, Contributor> byPersonId = new LinkedHashMap<>();
    private final List<Contribution> contributions = new ArrayList<>();

    synchronized StubServer.Reply handle(Map<String, String> p) {
        String acao = p.get("acao");
        if ("autenticar".equals(acao)) return register(p);
        if ("contribuir".equals(acao)) return contribute(p);
        return status(0, "Ação desconhecida: " + acao);
    }

    private StubServer.Reply register(Map<String, String> p) {
        String personId = trim(p.get("id"));
        if (personId.isEmpty()) return status(0, "Perfil sem id.");
        Contributor c = byPersonId.get(personId);
        if (c == null) {
            c = new Contributor(String.valueOf(byPersonId.size() + 1), personId);
            byPersonId.put(personId, c);
        }
        c.name = p.get("name");
        c.linkPerfil = p.get("link_perfil");
        c.email = p.get("email");
        c.sexo = p.get("sexo");
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("id_colaborador", c.idColaborador);
        return StubServer.Reply.json(body);
    }

    private StubServer.Reply contribute(Map<String, String> p) {
        String idColaborador = trim(p.get("id_colaborador"));
        boolean known = false;
        for (Contributor c : byPersonId.values()) known |= c.idColaborador.equals(idColaborador);
        if (!known) return status(0, "Colaborador desconhecido.");
        String idDePara = trim(p.get("id_de_para"));
        if (idDePara.isEmpty()) return status(0, "Informe o bairro de/para (id_de_para).");
        List<String> added = lines(p.get("adicionar_onibus"));
        List<String> removed = lines(p.get("remover_onibus"));
        if (added.isEmpty() && removed.isEmpty()) return status(0, "Nenhuma linha informada.");
        contributions.add(new Contribution(idColaborador, idDePara, added, removed));
        return status(1, "Obrigado pela contribuição!");
    }

    synchronized List<Contribution> contributions() {
        return new ArrayList<>(contributions);
    }

    synchronized List<Contributor> contributors() {
        return new ArrayList<>(byPersonId.values());
    }

    /** "011, 500,,640" gives [011, 500, 640]. */
    private static List<String> lines(String commaSeparated) {
        List<String> list = new ArrayList<>();
        for (String s : trim(commaSeparated).split(",")) if (!s.trim().isEmpty()) list.add(s.trim());
        return list;
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static StubServer.Reply status(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", status);
        body.put("message", message);
        return StubServer.Reply.json(body);
    }
}

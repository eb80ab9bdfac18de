package app.datapack;

import W0.l_2;

import java.io.File;

public final class QueryLambda implements l_2 {
    public final int kind;

    public QueryLambda(int i) {
        this.kind = i;
    }

    /**
     * kind picks the behaviour. Each case casts obj to its own type, so an argument of the wrong
     * type throws ClassCastException.
     */
    @Override
    public final Object g(Object obj) {
        switch (this.kind) {
            case 0:
                return "?";
            case 1:
                String q = (String) obj;
                String clean = e1.n_2.C(q, "\"", "");
                return D.a_2.i("\"", clean, "\"*");
            case 2:
                // Needs three bound values per use, one for each column. COALESCE makes a null
                // city or street compare as an empty string.
                return "(lower(p.name) LIKE ? OR lower(COALESCE(p.city,'')) LIKE ? OR lower(COALESCE(p.street,'')) LIKE ?)";
            case 3:
                return ((Place) obj).distance;
            case 4:
                File file = (File) obj;
                return Boolean.valueOf(file.isFile());
            case 5:
                return ((Place) obj).distance;
            case 6:
                return c.g_2.e.a();
            default:
                return obj instanceof f1.m_2 ? (f1.m_2) obj : null;
        }
    }
}

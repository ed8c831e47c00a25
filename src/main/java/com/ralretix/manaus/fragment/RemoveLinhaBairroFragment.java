/*
 * On view creation it finds the id for the current origin/destination bairro pair, builds one
 * check item per line in the database and binds them to the list. The remove button collects the
 * checked line numbers and sends them to ColaboradorManager for that pair id. On success the host
 * shows ThankYouFragment; on failure a toast asks the user to try later. The init steps depend on
 * each other in order: the activity comes first, then the managers that need it, then the list,
 * which needs the database.
 */
package com.ralretix.manaus.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.ralretix.manaus.Container;
import com.ralretix.manaus.R;
import com.ralretix.manaus.adapter.ItemRemoveLinhaBairro;
import com.ralretix.manaus.adapter.ListRemoveLinhaBairroAdapter;
import com.ralretix.manaus.database.Database;
import com.ralretix.manaus.manager.ColaboradorManager;
import com.ralretix.manaus.manager.SearchModeManager;
import com.ralretix.manaus.util.FragmentUtils;

import java.util.ArrayList;

/**
 * Lists every line with a check mark and sends the checked ones for removal from the bairro pair on
 * screen.
 */
public class RemoveLinhaBairroFragment extends Fragment {

    /**
     * Lista que ira exibir todas as linhas para poder remover do bairro
     */
    private ListView listRemoveLinhaBairro;

    /**
     * ID do bairro de para onde se deseja desassociar o onibus
     */
    private String idBairroDePara;

    /**
     * Lista com os items adaptados e compativeis com a ListView
     */
    private ArrayList<ItemRemoveLinhaBairro> listItemsToRemove;

    /**
     * Has to be a Container, because onBackPressed and replaceFragment are called through it.
     */
    private Container activity;

    private Database database;

    private ColaboradorManager colaboradorManager;

    /**
     * Representa o botao que envia as linhas selecionadas para remocao
     */
    private View removeBtn;

    private View internalBackBtn;

    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return FragmentUtils.createView(R.layout.fragment_remove_linha_bairro, inflater, container);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * References come first because the managers need activity, and the list comes last because it
     * reads from database.
     */
    private void init() {
        initializeReferences();
        initializeManagers();
        initializeBackAction();
        initializeRemoveAction();
        initializeList();
    }

    private void initializeReferences() {
        activity = (Container) getActivity();

        listRemoveLinhaBairro = (ListView) getView().findViewById(R.id.listRemoveLinhaBairro);
    }

    private void initializeManagers() {
        database = new Database(activity);
        SearchModeManager.SearchBairro pair = SearchModeManager.getInstance(activity).getSearchBairro();
        // The search mode must already hold both an origin and a destination bairro, since both
        // are dereferenced here.
        idBairroDePara = database.getIdFromBairroDePara(pair.getBairroDe().getIdBairro(), pair.getBairroPara().getIdBairro());
        colaboradorManager = new ColaboradorManager(activity);
    }

    private void initializeBackAction() {
        internalBackBtn = getView().findViewById(R.id.internalBackBtn);
        internalBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
    }

    private void initializeRemoveAction() {
        removeBtn = getView().findViewById(R.id.removeBtn);
        removeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> linhasToRemove = getItemsToRemove();
                // The null and the checked-line list fill the manager's second and third
                // parameters. If nothing is checked, an empty list is sent.
                colaboradorManager.contributeWithOnibusEmBairroDePara(
                        String.valueOf(idBairroDePara),
                        null,
                        linhasToRemove,
                        new ColaboradorManager.StatusListener() {
                            @Override
                            public void onSuccess() {
                                navigateToThankYouFragment();
                            }

                            @Override
                            public void onFail() {
                                Toast.makeText(activity.getApplicationContext(), "Não foi possível enviar sua contribuição. Tente novamente mais tarde!", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onFinally() {

                            }
                        });
            }
        });
    }

    /**
     * Builds one item per line in the order the database returns them. getItemsToRemove reads the
     * check state from these same objects, and the adapter is given this exact list.
     */
    private void initializeList() {
        ArrayList<String> listLinhas = database.getAllLinhas();

        listItemsToRemove = new ArrayList<>();

        for (String linha : listLinhas) {
            listItemsToRemove.add(new ItemRemoveLinhaBairro(linha));
        }

        listRemoveLinhaBairro.setAdapter(new ListRemoveLinhaBairroAdapter(activity, listItemsToRemove));

        // Keeps focus on the rows instead of on their child views.
        listRemoveLinhaBairro.setItemsCanFocus(false);
    }

    /**
     * Returns the bus numbers of the checked items in list order. The result is empty when nothing
     * is checked or the list has not been built yet.
     */
    private ArrayList<String> getItemsToRemove() {
        ArrayList<String> items = new ArrayList<>();

        if (listItemsToRemove != null) {

            for (ItemRemoveLinhaBairro item : listItemsToRemove) {
                if (item.isChecked()) {
                    items.add(item.getNumOnibus());
                }
            }

        }

        return items;
    }
    
    /**
     * Navigation goes through the host's replaceFragment.
     */
    private void navigateToThankYouFragment() {
        ThankYouFragment thankYouFragment = new ThankYouFragment();
        activity.replaceFragment(thankYouFragment);
    }
}

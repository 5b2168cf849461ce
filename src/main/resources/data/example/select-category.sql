Producten van een categorie
----
<p>Alle producten van de gekozen categorie, met prijs en voorraad.</p>
----
SELECT p.id, p.naam AS product, p.prijs, p.voorraad, p.stopgezet
FROM products p
WHERE p.categorie_id = !{categorie Categorie}!
ORDER BY p.naam

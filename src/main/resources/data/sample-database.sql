-- Voorbeelddatabase (in het geheugen) die de standaardinstellingen openen, voor de voorbeeldqueries.
CREATE TABLE categories (
    id INTEGER PRIMARY KEY,
    naam VARCHAR(50) NOT NULL
);

CREATE TABLE products (
    id INTEGER PRIMARY KEY,
    naam VARCHAR(80) NOT NULL,
    categorie_id INTEGER NOT NULL REFERENCES categories(id),
    prijs DOUBLE PRECISION NOT NULL,
    voorraad INTEGER NOT NULL,
    stopgezet BOOLEAN NOT NULL
);

CREATE TABLE customers (
    id INTEGER PRIMARY KEY,
    naam VARCHAR(80) NOT NULL,
    contactpersoon VARCHAR(80),
    stad VARCHAR(50),
    maandblad INTEGER NOT NULL
);

CREATE TABLE orders (
    id INTEGER PRIMARY KEY,
    klant_id INTEGER NOT NULL REFERENCES customers(id),
    besteldatum DATE NOT NULL
);

CREATE TABLE order_lines (
    bestelling_id INTEGER NOT NULL REFERENCES orders(id),
    product_id INTEGER NOT NULL REFERENCES products(id),
    aantal INTEGER NOT NULL,
    eenheidsprijs DOUBLE PRECISION NOT NULL,
    korting DOUBLE PRECISION NOT NULL,
    PRIMARY KEY (bestelling_id, product_id)
);

INSERT INTO categories VALUES
    (1, 'Dranken'),
    (2, 'Kazen'),
    (3, 'Zoetigheden');

INSERT INTO products VALUES
    (1, 'Trappist dubbel', 1, 2.35, 120, FALSE),
    (2, 'Koffie arabica 500 g', 1, 6.99, 40, FALSE),
    (3, 'Spuitwater, 1,5 l', 1, 0.89, 200, FALSE),
    (4, 'Kruidenlikeur', 1, 38.5, 5, TRUE),
    (5, 'Brugse kaas jong', 2, 4.75, 60, FALSE),
    (6, 'Herve "Remoudou"', 2, 5.2, 25, FALSE),
    (7, 'Oude abdijkaas', 2, 6.1, 0, TRUE),
    (8, 'Pralines 250 g', 3, 12.95, 30, FALSE),
    (9, 'Speculoos', 3, 2.49, 150, FALSE),
    (10, 'Cuberdons', 3, 7.45, 12, TRUE);

INSERT INTO customers VALUES
    (1, 'Taverne De Gouden Leeuw', 'An Peeters', 'Gent', 1),
    (2, 'Epicerie Dumont', 'Luc Dumont', 'Namen', 0),
    (3, 'Kaashandel Verbeke', 'Sofie Verbeke', 'Brugge', 1),
    (4, 'Cafe Het Hoekske', 'Jan Claes', 'Antwerpen', 0);

INSERT INTO orders VALUES
    (1, 1, DATE '2026-01-15'),
    (2, 2, DATE '2026-02-03'),
    (3, 1, DATE '2026-03-20'),
    (4, 3, DATE '2026-05-11'),
    (5, 4, DATE '2026-07-02'),
    (6, 3, DATE '2026-09-18'),
    (7, 2, DATE '2026-11-05');

INSERT INTO order_lines VALUES
    (1, 1, 48, 2.35, 0), (1, 3, 24, 0.89, 0), (1, 9, 10, 2.49, 0.05),
    (2, 2, 6, 6.99, 0), (2, 8, 4, 12.95, 0.1), (2, 4, 1, 38.5, 0),
    (3, 1, 96, 2.3, 0.1), (3, 2, 3, 6.99, 0),
    (4, 5, 20, 4.75, 0), (4, 6, 12, 5.2, 0.05), (4, 7, 8, 6.1, 0),
    (5, 1, 24, 2.35, 0), (5, 10, 6, 7.45, 0), (5, 3, 48, 0.89, 0.15),
    (6, 5, 10, 4.75, 0), (6, 6, 10, 5.2, 0),
    (7, 8, 6, 12.95, 0), (7, 9, 30, 2.49, 0), (7, 2, 2, 6.99, 0);
